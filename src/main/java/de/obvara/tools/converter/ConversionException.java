package de.obvara.tools.converter;

/**
 * A value could not be converted to the wanted type.
 */
public class ConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConversionException(Throwable cause) {
		super(cause);
	}
}
