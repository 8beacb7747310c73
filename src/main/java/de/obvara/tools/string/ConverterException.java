package de.obvara.tools.string;

/**
 * A string could not be converted to the value it should denote.
 */
public class ConverterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConverterException(String message, Throwable cause) {
		super(message, cause);
	}
}
