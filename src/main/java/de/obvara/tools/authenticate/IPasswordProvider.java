package de.obvara.tools.authenticate;

import de.obvara.tools.crypto.Secret;

/**
 * Supplies a password when one is needed.
 */
public interface IPasswordProvider {

	public Secret getPassword();
}
