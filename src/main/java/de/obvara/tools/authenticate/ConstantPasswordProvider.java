/*
 * Returns the Secret given at construction on every call, the same reference each time, null if
 * built with null.
 */
package de.obvara.tools.authenticate;

import de.obvara.tools.crypto.Secret;

/**
 * Supplies always the same password.
 */
public class ConstantPasswordProvider implements IPasswordProvider {

	private final Secret password;

	public ConstantPasswordProvider(Secret password) {
		this.password = password;
	}

	@Override
	public Secret getPassword() {
		return password;
	}
}
