/*
 * Derives a key of the requested byte length from given key material.
 */
package de.obvara.tools.crypto.api;

import java.security.GeneralSecurityException;

/**
 * Derives keys from keys.
 */
public interface IKeyDerivationFunction {

	public byte[] derive(byte[] key, int length) throws GeneralSecurityException;
}
