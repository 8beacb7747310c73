package de.obvara.tools.attribute;

/**
 * A named key for an attribute of an {@link IAttributeSupport}; equal only to itself.
 */
public class Attribute {

	private final String name;

	public Attribute(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
