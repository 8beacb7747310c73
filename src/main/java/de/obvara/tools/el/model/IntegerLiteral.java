package de.obvara.tools.el.model;

import de.obvara.tools.string.ConverterException;

/**
 * A decimal integer literal.
 */
public class IntegerLiteral extends Literal {

	public static IntegerLiteral create(String text) throws ConverterException {
		try {
			// Values outside the int range, e.g. "2147483648", fail here too and become a
			// ConverterException, as does null text.
			return new IntegerLiteral(Integer.valueOf(text));
		} catch (NumberFormatException e) {
			throw new ConverterException("invalid integer '" + text + "'", e);
		}
	}

	protected IntegerLiteral(Integer value) {
		super(value);
	}
}
