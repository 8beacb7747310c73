/*
 * Carries the raw key and IV for AbstractFilterCipherFactory; a null IV makes it initialize the
 * cipher without one.
 */
package de.obvara.tools.crypto.standard;

import de.obvara.tools.crypto.api.ICipherParameter;

/**
 * A secret key and an IV.
 */
public class SecretKeyParameter implements ICipherParameter {

	private final byte[] iv;

	private final byte[] key;

	public SecretKeyParameter(byte[] iv, byte[] key) {
		this.iv = iv;
		this.key = key;
	}

	public byte[] getIv() {
		return iv;
	}

	public byte[] getKey() {
		return key;
	}
}
