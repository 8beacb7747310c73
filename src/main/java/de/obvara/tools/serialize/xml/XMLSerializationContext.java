/*
 * Holds the SAX ContentHandler that XML serializers send their events to. It is either one given
 * by the caller or a JAXP identity TransformerHandler that writes the events to a stream as UTF-8
 * text, indented on request.
 */
package de.obvara.tools.serialize.xml;

import de.obvara.tools.serialize.SerializationContext;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.ContentHandler;

/**
 * An XML target: a SAX {@link ContentHandler}, or a stream the events are written to as UTF-8 text.
 */
public class XMLSerializationContext extends SerializationContext {

	private final ContentHandler contentHandler;

	public XMLSerializationContext(ContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	/**
	 * @param indent
	 *            <code>true</code> to indent the elements
	 */
	public XMLSerializationContext(OutputStream os, boolean indent) {
		try {
			// The cast requires the JAXP factory to support SAX. A configuration failure becomes
			// an unchecked IllegalStateException, so the constructor declares no checked
			// exception.
			TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance())
					.newTransformerHandler();
			handler.getTransformer().setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			handler.getTransformer().setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
			handler.setResult(new StreamResult(os));
			this.contentHandler = handler;
		} catch (TransformerConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public ContentHandler getContentHandler() {
		return contentHandler;
	}
}
