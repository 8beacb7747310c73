/*
 * Serializes a WidgetDefinition as a "widget" element whose children are the properties it writes
 * through TransferToXml.
 */
package de.obvara.widget.io;

import de.obvara.tools.serialize.SerializationContext;
import de.obvara.tools.serialize.xml.XMLSerializer;
import de.obvara.widget.model.WidgetDefinition;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Raw serialization of a widget definition.
 */
public class WidgetDefinitionSerializer extends XMLSerializer {

	private static final String XML_WIDGET = "widget";

	public WidgetDefinitionSerializer(SerializationContext context) {
		super(context);
	}

	public WidgetDefinitionSerializer(SerializationContext context, boolean createDocument) {
		super(context, createDocument);
	}

	@Override
	public void serialize(Object object, ContentHandler handler) throws SAXException {
		WidgetDefinition widget = (WidgetDefinition) object;
		doStartElement(handler, XML_WIDGET, ATTRS_EMPTY);
		try {
			widget.transferToGeneric(new TransferToXml(handler));
		} catch (TransferException ex) {
			// TransferToXml creates its TransferException only around a SAXException, so the cause
			// is unwrapped to satisfy this method's signature.
			throw (SAXException) ex.getCause();
		}
		doEndElement(handler, XML_WIDGET);
	}
}
