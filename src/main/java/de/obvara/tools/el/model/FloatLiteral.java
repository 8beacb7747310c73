/*
 * Parses a float literal's token text into a Double, turning a parse failure into a
 * ConverterException that keeps the NumberFormatException as its cause.
 */
package de.obvara.tools.el.model;

import de.obvara.tools.string.ConverterException;

/**
 * A floating point literal, e.g. "2.5" or "1e3".
 */
public class FloatLiteral extends Literal {

	public static FloatLiteral create(String text) throws ConverterException {
		try {
			// Double.valueOf also accepts texts such as "NaN", "Infinity" or "2.5f", and trims
			// surrounding whitespace, so these become literals too.
			return new FloatLiteral(Double.valueOf(text));
		} catch (NumberFormatException e) {
			throw new ConverterException("invalid float '" + text + "'", e);
		}
	}

	protected FloatLiteral(Double value) {
		super(value);
	}
}
