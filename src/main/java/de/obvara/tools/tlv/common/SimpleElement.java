package de.obvara.tools.tlv.common;

/**
 * A simple TLV element (ISO/IEC 7816-4): one identifier byte, the length in one byte, or 0xFF and
 * two bytes (big endian) from 255 on, then the value.
 */
public class SimpleElement extends TlvElement {

	public SimpleElement(int identifier, byte[] value) {
		super(identifier, value);
	}

	@Override
	public byte[] getEncoded() {
		byte[] value = getValue();
		int header = value.length < 0xFF ? 2 : 4;
		byte[] encoded = new byte[header + value.length];
		encoded[0] = (byte) getIdentifier();
		if (header == 2) {
			encoded[1] = (byte) value.length;
		} else {
			encoded[1] = (byte) 0xFF;
			encoded[2] = (byte) (value.length >> 8);
			encoded[3] = (byte) value.length;
		}
		System.arraycopy(value, 0, encoded, header, value.length);
		return encoded;
	}
}
