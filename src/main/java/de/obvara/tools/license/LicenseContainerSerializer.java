/*
 * Turns a license repository into SAX events: a licenses root, one license element per license
 * with its fields as attributes, and one empty property element for each generic property. The
 * element names are the constants of LicensesHandler, so the output reads back through that
 * handler. Events go to the handler in document order, and each start is closed by its end before
 * the next sibling starts.
 */
package de.obvara.tools.license;

import de.obvara.tools.serialize.xml.XMLSerializationContext;
import de.obvara.tools.serialize.xml.XMLSerializer;
import de.obvara.tools.string.StringTools;

import java.util.Iterator;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes the licenses of a {@link LicenseRepository} as a license file that
 * {@link LicensesHandler} reads.
 */
public class LicenseContainerSerializer extends XMLSerializer {

	public LicenseContainerSerializer(XMLSerializationContext context) {
		super(context);
	}

	private void addAttribute(AttributesImpl attributes, String name, String value) {
		// Each attribute has no namespace, uses its name as both local and qualified name, and has
		// type CDATA. The value passes through StringTools.safeString first.
		attributes.addAttribute("", name, name, "CDATA", StringTools.safeString(value)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void serialize(Object object, ContentHandler handler) throws SAXException {
		doStartElement(handler, LicensesHandler.ELEM_LICENSES, ATTRS_EMPTY);
		for (License license : ((LicenseRepository) object).getLicenses()) {
			AttributesImpl attributes = new AttributesImpl();
			// All license attributes must be set before doStartElement, because SAX delivers them
			// with the start event.
			addAttribute(attributes, "productId", license.getProductId()); //$NON-NLS-1$
			addAttribute(attributes, "productVersion", license.getProductVersion()); //$NON-NLS-1$
			addAttribute(attributes, "type", license.getType()); //$NON-NLS-1$
			addAttribute(attributes, "validFrom", license.getValidFromString()); //$NON-NLS-1$
			addAttribute(attributes, "validTo", license.getValidToString()); //$NON-NLS-1$
			addAttribute(attributes, "quantity", license.getQuantityString()); //$NON-NLS-1$
			addAttribute(attributes, "owner", license.getOwnerKey()); //$NON-NLS-1$
			addAttribute(attributes, "key", license.getKeyString()); //$NON-NLS-1$
			doStartElement(handler, LicensesHandler.ELEM_LICENSE, attributes);
			for (Iterator<LicenseProperty> it = license.getProperties(); it.hasNext();) {
				LicenseProperty property = it.next();
				// the "id" property is not generic: it comes from the productId
				if (property.isGeneric()) {
					// The value is the property's value and unit. When the property has options,
					// "|" and its options string follow, matching the "value[:unit][|option|...]"
					// form the handler reads.
					String value = property.getValueUnitString();
					if (property.getOptionCount() > 0) {
						value += "|" + property.getOptionsString(); //$NON-NLS-1$
					}
					// A fresh attribute set per property keeps the license attributes out of the
					// property element.
					attributes = new AttributesImpl();
					addAttribute(attributes, "name", property.getName()); //$NON-NLS-1$
					addAttribute(attributes, "value", value); //$NON-NLS-1$
					doStartElement(handler, LicensesHandler.ELEM_PROPERTY, attributes);
					doEndElement(handler, LicensesHandler.ELEM_PROPERTY);
				}
			}
			doEndElement(handler, LicensesHandler.ELEM_LICENSE);
		}
		// The root closes only after every license element has been closed.
		doEndElement(handler, LicensesHandler.ELEM_LICENSES);
	}
}
