/*
 * Writes an ITransferSupport object as SAX events, one element per property, named after the
 * property and with no namespace. Nested objects reuse this adapter, so their properties become
 * child elements.
 */
package de.obvara.widget.io;

import java.util.Collection;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class TransferToXml implements ITransferToGenericAdapter {

	private ContentHandler contentHandler;

	public TransferToXml(ContentHandler contentHandler) {
		super();
		this.contentHandler = contentHandler;
	}

	@Override
	public void putProperty(String name, ITransferSupport objectValue) throws TransferException {
		try {
			contentHandler.startElement("", name, name, new AttributesImpl());
			objectValue.transferToGeneric(this);
			contentHandler.endElement("", name, name);
		} catch (SAXException ex) {
			throw new TransferException(ex);
		}
	}

	@Override
	public void putProperty(String name, String stringValue) throws TransferException {
		try {
			// Null or empty strings produce no element, so a reader sees the property as absent.
			if (stringValue == null || stringValue.length() == 0) {
				return;
			}
			contentHandler.startElement("", name, name, new AttributesImpl());
			char[] chars = stringValue.toCharArray();
			contentHandler.characters(chars, 0, chars.length);
			contentHandler.endElement("", name, name);
		} catch (SAXException ex) {
			throw new TransferException(ex);
		}
	}

	@Override
	public void putProperty(String name, String typeName, Collection<ITransferSupport> collectionValue)
			throws TransferException {
		// Each item becomes its own element named typeName, with no wrapping element, and the
		// property name itself is never written.
		for (ITransferSupport element : collectionValue) {
			putProperty(typeName, element);
		}
	}
}
