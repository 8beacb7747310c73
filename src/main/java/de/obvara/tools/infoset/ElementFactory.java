/*
 * Holds one shared factory that creates empty dom4j-backed documents and elements without a
 * parent.
 */
package de.obvara.tools.infoset;

import org.dom4j.DocumentHelper;

/**
 * Creates new (dom4j based) elements and documents.
 */
public class ElementFactory {

	private static final ElementFactory ACTIVE = new ElementFactory();

	public static ElementFactory get() {
		return ACTIVE;
	}

	public IDocument createDocument() {
		return new Dom4jDocument(DocumentHelper.createDocument());
	}

	public IElement createElement(String name) {
		// The element belongs to no document until it is added to one.
		return new Dom4jElement(DocumentHelper.createElement(name));
	}
}
