package de.obvara.tools.dom4j;

/**
 * An object could not be written to a dom4j element.
 */
public class ElementSerializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ElementSerializationException(String message) {
		super(message);
	}
}
