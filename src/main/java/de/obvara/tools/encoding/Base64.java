package de.obvara.tools.encoding;

import java.io.IOException;

/**
 * Base64 (RFC 4648) on top of the JDK.
 */
public final class Base64 {

	public static byte[] decode(String value) throws IOException {
		try {
			// The MIME decoder ignores line breaks and other characters outside the alphabet, so
			// wrapped input decodes; encode writes no line breaks.
			return java.util.Base64.getMimeDecoder().decode(value);
		} catch (IllegalArgumentException e) {
			throw new IOException("invalid Base64", e);
		}
	}

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	private Base64() {
	}
}
