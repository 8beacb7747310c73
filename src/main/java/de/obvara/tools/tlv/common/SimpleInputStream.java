package de.obvara.tools.tlv.common;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the {@link SimpleElement}s of a byte range one after the other.
 */
public class SimpleInputStream {

	private final byte[] bytes;

	private int pos;

	private final int end;

	public SimpleInputStream(byte[] bytes, int offset, int length) {
		this.bytes = bytes;
		this.pos = offset;
		this.end = offset + length;
	}

	private int read() throws EOFException {
		if (pos >= end) {
			throw new EOFException("truncated TLV element"); //$NON-NLS-1$
		}
		return bytes[pos++] & 0xFF;
	}

	/**
	 * The next element, <code>null</code> at the end.
	 */
	public TlvElement readElement() throws IOException {
		if (pos >= end) {
			return null;
		}
		int identifier = read();
		int length = read();
		if (length == 0xFF) {
			length = (read() << 8) | read();
		}
		if (pos + length > end) {
			throw new EOFException("truncated TLV element"); //$NON-NLS-1$
		}
		pos += length;
		return new SimpleElement(identifier, Arrays.copyOfRange(bytes, pos - length, pos));
	}
}
