/*
 * Wraps a dom4j document, returning a fresh element wrapper on each getRootElement call and
 * storing new root elements in dom4j form.
 */
package de.obvara.tools.infoset;

import org.dom4j.Document;

/**
 * An {@link IDocument} on a dom4j document.
 */
public class Dom4jDocument implements IDocument {

	private final Document document;

	public Dom4jDocument(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	@Override
	public IElement getRootElement() {
		return document.getRootElement() == null ? null : new Dom4jElement(document.getRootElement());
	}

	@Override
	public void setRootElement(IElement element) {
		// An element that is not dom4j-based is copied, so later changes to the passed object are
		// not seen in this document.
		document.setRootElement(Dom4jElement.toDom4j(element));
	}
}
