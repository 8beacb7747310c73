package de.obvara.tools.crypto;

import java.security.GeneralSecurityException;

/**
 * Secret helpers.
 */
public final class CryptoTools {

	/**
	 * The secret of its encoded form (see {@link Secret#parse(String)}).
	 */
	public static Secret createSecret(String value) {
		return Secret.parse(value);
	}

	/**
	 * The plain text of a secret, <code>null</code> for none.
	 */
	public static String getString(Secret secret) throws GeneralSecurityException {
		return secret == null ? null : secret.getString();
	}

	private CryptoTools() {
	}
}
