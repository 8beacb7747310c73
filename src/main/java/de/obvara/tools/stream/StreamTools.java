package de.obvara.tools.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Stream helpers.
 */
public final class StreamTools {

	/**
	 * Closes quietly; <code>null</code> is ignored.
	 */
	public static void close(AutoCloseable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Copies the input to the output; neither is closed.
	 */
	public static long copy(InputStream is, OutputStream os) throws IOException {
		return is.transferTo(os);
	}

	public static byte[] getBytes(InputStream is) throws IOException {
		return is.readAllBytes();
	}

	public static String getString(InputStream is, Charset charset) throws IOException {
		return new String(is.readAllBytes(), charset);
	}

	private StreamTools() {
	}
}
