package de.obvara.tools.infoset;

/**
 * An attribute of an {@link IElement}. Its template is the text as written, its value the text
 * as used, its data the typed value.
 */
public interface IAttribute {

	public Object getData();

	public String getName();

	public String getTemplate();

	public String getValue();

	public void setName(String name);
}
