package de.obvara.tools.tlv.common;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A sequence of TLV elements.
 */
public class TlvTemplate implements Iterable<TlvElement> {

	private final List<TlvElement> elements = new ArrayList<>();

	public void addElement(TlvElement element) {
		elements.add(element);
	}

	/**
	 * The encodings of the elements one after the other.
	 */
	public byte[] getEncoded() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (TlvElement element : elements) {
			out.writeBytes(element.getEncoded());
		}
		return out.toByteArray();
	}

	@Override
	public Iterator<TlvElement> iterator() {
		return elements.iterator();
	}
}
