package de.obvara.tools.crypto.api;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Creates initialized ciphers.
 */
public interface ICipherFactory {

	/**
	 * @param mode
	 *            {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}
	 */
	public Cipher createCipher(int mode, ICipherParameter param) throws GeneralSecurityException;
}
