/*
 * Returns a new SAX parser factory on each call, found by the standard JAXP lookup.
 */
package de.obvara.tools.sax;

import javax.xml.parsers.SAXParserFactory;

/**
 * SAX helpers.
 */
public final class SAXTools {

	public static SAXParserFactory getParserFactory() {
		return SAXParserFactory.newInstance();
	}

	private SAXTools() {
	}
}
