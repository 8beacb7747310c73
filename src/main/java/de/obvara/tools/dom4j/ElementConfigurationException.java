package de.obvara.tools.dom4j;

/**
 * An object could not be configured from a dom4j element.
 */
public class ElementConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ElementConfigurationException(String message) {
		super(message);
	}
}
