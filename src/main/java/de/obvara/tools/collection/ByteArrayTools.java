package de.obvara.tools.collection;

/**
 * Byte array helpers.
 */
public final class ByteArrayTools {

	/**
	 * The lowest <code>length</code> bytes of <code>value</code>, lowest first.
	 */
	public static byte[] toBytesLittleEndian(long value, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) (value >>> (8 * i));
		}
		return bytes;
	}

	/**
	 * The number in <code>length</code> bytes from <code>offset</code>, lowest first.
	 */
	public static long toLittleEndianLong(byte[] bytes, int offset, int length) {
		long value = 0;
		for (int i = length - 1; i >= 0; i--) {
			value = (value << 8) | (bytes[offset + i] & 0xFF);
		}
		return value;
	}

	private ByteArrayTools() {
	}
}
