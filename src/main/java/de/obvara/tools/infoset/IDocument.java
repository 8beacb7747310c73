package de.obvara.tools.infoset;

/**
 * An XML document: the holder of the root element.
 */
public interface IDocument {

	public IElement getRootElement();

	public void setRootElement(IElement element);
}
