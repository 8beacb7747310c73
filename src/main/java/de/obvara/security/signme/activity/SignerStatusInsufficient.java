/*
 * Security exception for a signer whose status blocks signing, such as an unconfirmed email, a
 * password reset or an insufficient coin balance.
 */
package de.obvara.security.signme.activity;

import de.obvara.security.common.CommonSecurityException;

public class SignerStatusInsufficient extends CommonSecurityException {
	public SignerStatusInsufficient() {
		super();
	}

	public SignerStatusInsufficient(String message) {
		super(message);
	}

	public SignerStatusInsufficient(String message, Throwable cause) {
		super(message, cause);
	}

	public SignerStatusInsufficient(Throwable cause) {
		super(cause);
	}
}
