package de.obvara.tools.crypto.api;

import java.io.IOException;

/**
 * Supplies any number of bytes, such as key material.
 */
public interface IByteStreamProvider {

	public byte[] getBytes(int length) throws IOException;
}
