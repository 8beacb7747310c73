/*
 * Security exception for a signer status that is missing or reports no existing signer, with the
 * usual message and cause constructors.
 */
package de.obvara.security.signme.activity;

import de.obvara.security.common.CommonSecurityException;

public class SignerNotExisting extends CommonSecurityException {
	public SignerNotExisting() {
		super();
	}

	public SignerNotExisting(String message) {
		super(message);
	}

	public SignerNotExisting(String message, Throwable cause) {
		super(message, cause);
	}

	public SignerNotExisting(Throwable cause) {
		super(cause);
	}
}
