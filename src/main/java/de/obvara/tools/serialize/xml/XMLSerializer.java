package de.obvara.tools.serialize.xml;

import de.obvara.tools.serialize.SerializationContext;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an object as SAX events to the handler of an {@link XMLSerializationContext}. Subclasses
 * write the object in {@link #serialize(Object, ContentHandler)}.
 */
public abstract class XMLSerializer {

	public static final Attributes ATTRS_EMPTY = new AttributesImpl();

	private final SerializationContext context;

	private final boolean createDocument;

	public XMLSerializer(SerializationContext context) {
		this(context, true);
	}

	/**
	 * @param createDocument
	 *            <code>true</code> to enclose the object in start and end of a document
	 */
	public XMLSerializer(SerializationContext context, boolean createDocument) {
		this.context = context;
		this.createDocument = createDocument;
	}

	protected void doEndElement(ContentHandler handler, String name) throws SAXException {
		handler.endElement("", name, name);
	}

	protected void doStartElement(ContentHandler handler, String name, Attributes attributes) throws SAXException {
		handler.startElement("", name, name, attributes);
	}

	/**
	 * Serialize <code>object</code> to the handler of the context.
	 */
	public void serialize(Object object) throws IOException {
		ContentHandler handler = ((XMLSerializationContext) context).getContentHandler();
		try {
			if (createDocument) {
				handler.startDocument();
			}
			serialize(object, handler);
			if (createDocument) {
				handler.endDocument();
			}
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}

	public abstract void serialize(Object object, ContentHandler handler) throws SAXException;
}
