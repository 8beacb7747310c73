package de.obvara.tools.tlv.common;

import java.io.IOException;

/**
 * A tag-length-value element: an identifier and a value, which may hold a template of elements.
 */
public abstract class TlvElement {

	private final int identifier;

	private final byte[] value;

	protected TlvElement(int identifier, byte[] value) {
		this.identifier = identifier;
		this.value = value;
	}

	public abstract byte[] getEncoded();

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * The elements encoded in the value.
	 */
	public TlvTemplate getTemplate() throws IOException {
		TlvTemplate template = new TlvTemplate();
		SimpleInputStream in = new SimpleInputStream(value, 0, value.length);
		for (TlvElement element = in.readElement(); element != null; element = in.readElement()) {
			template.addElement(element);
		}
		return template;
	}

	public byte[] getValue() {
		return value;
	}
}
