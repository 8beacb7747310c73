package de.obvara.tools.serialize;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Serializes into a byte stream held in memory.
 */
public class StreamSerializationContext extends SerializationContext {

	private final ByteArrayOutputStream os = new ByteArrayOutputStream();

	/**
	 * The bytes written so far.
	 */
	public byte[] getBytes() {
		return os.toByteArray();
	}

	public OutputStream getOutputStream() {
		return os;
	}
}
