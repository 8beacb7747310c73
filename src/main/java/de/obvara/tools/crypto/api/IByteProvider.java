package de.obvara.tools.crypto.api;

import java.io.IOException;

/**
 * Supplies bytes, such as key material.
 */
public interface IByteProvider {

	public byte[] getBytes() throws IOException;
}
