package de.obvara.tools.license;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the licenses of a license file, as {@link LicenseContainerSerializer} writes them:
 * 
 * <pre>
 * &lt;licenses&gt;
 *   &lt;license productId=".." productVersion=".." type="full|test" validFrom="yyyy-MM-dd" validTo=".."
 *            quantity=".." owner=".." key="base64"&gt;
 *     &lt;property name=".." value="value[:unit][|option|...]"/&gt;
 *   &lt;/license&gt;
 * &lt;/licenses&gt;
 * </pre>
 * 
 * Errors are thrown as a {@link SAXException} wrapping a {@link LicenseException}.
 */
public class LicensesHandler extends DefaultHandler {

	static final String ELEM_LICENSE = "license"; //$NON-NLS-1$

	static final String ELEM_LICENSES = "licenses"; //$NON-NLS-1$

	static final String ELEM_PROPERTY = "property"; //$NON-NLS-1$

	private final List<License> licenses = new ArrayList<License>();

	private License license;

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (ELEM_LICENSE.equals(qName)) {
			licenses.add(license);
			license = null;
		}
	}

	public List<License> getLicenses() {
		return licenses;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		try {
			if (ELEM_LICENSE.equals(qName)) {
				license = new License();
				license.setProductId(attributes.getValue("productId")); //$NON-NLS-1$
				license.setProductVersion(attributes.getValue("productVersion")); //$NON-NLS-1$
				license.setType(attributes.getValue("type")); //$NON-NLS-1$
				license.setValidFromString(attributes.getValue("validFrom")); //$NON-NLS-1$
				license.setValidToString(attributes.getValue("validTo")); //$NON-NLS-1$
				license.setQuantityString(attributes.getValue("quantity")); //$NON-NLS-1$
				license.setOwnerKey(attributes.getValue("owner")); //$NON-NLS-1$
				license.setKeyString(attributes.getValue("key")); //$NON-NLS-1$
			} else if (ELEM_PROPERTY.equals(qName)) {
				license.setProperty(attributes.getValue("name"), attributes.getValue("value")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (ParseException e) {
			throw new SAXException(new LicenseException("invalid date: " + e.getMessage(), e)); //$NON-NLS-1$
		} catch (LicenseException e) {
			throw new SAXException(e);
		}
	}
}
