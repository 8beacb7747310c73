package de.obvara.tools.infoset;

import java.util.Iterator;

/**
 * An element of an XML like tree: a name, attributes, child elements and text.
 */
public interface IElement {

	public String asXML();

	/**
	 * The attribute of the name, <code>null</code> if there is none.
	 */
	public IAttribute attribute(String name);

	public Object attributeData(String name, Object defaultValue);

	public Iterator<String> attributeNames();

	public String attributeTemplate(String name);

	public String attributeValue(String name, String defaultValue);

	/**
	 * The first child element of the name, <code>null</code> if there is none.
	 */
	public IElement element(String name);

	public Iterator<IElement> elementIterator();

	public Iterator<IElement> elementIterator(String name);

	public void elementRemove(IElement element);

	public void elementsClear();

	/**
	 * The text of the child element at the "/"-separated path, <code>null</code> if there is none.
	 */
	public String elementText(String path);

	public String getName();

	public String getPath();

	public String getText();

	public boolean hasAttribute(String name);

	public boolean hasAttributes();

	public boolean hasElements();

	public boolean hasElements(String name);

	/**
	 * Adds a new child element of the name.
	 */
	public IElement newElement(String name);

	public void setAttributeTemplate(String name, String value);

	public void setAttributeValue(String name, String value);

	public void setName(String name);

	public void setText(String text);
}
