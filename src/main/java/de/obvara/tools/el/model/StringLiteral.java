package de.obvara.tools.el.model;

import de.obvara.tools.string.ConverterException;

/**
 * A quoted string literal. The token text still holds the quotes and the escape sequences (\b \t \n
 * \f \r \" \' \\, unicode \\uXXXX and octal \\0 to \\377).
 */
public class StringLiteral extends Literal {

	public static StringLiteral create(String text) throws ConverterException {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 1; i < text.length() - 1; i++) {
				char c = text.charAt(i);
				if (c == '\\') {
					c = text.charAt(++i);
					int simple = "btnfr\"'\\".indexOf(c);
					if (simple >= 0) {
						c = "\b\t\n\f\r\"'\\".charAt(simple);
					} else if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
						i += 4;
					} else {
						int end = i;
						while (end < i + 3 && end < text.length() - 1 && text.charAt(end) >= '0' && text.charAt(end) <= '7') {
							end++;
						}
						c = (char) Integer.parseInt(text.substring(i, end), 8);
						i = end - 1;
					}
				}
				sb.append(c);
			}
		} catch (RuntimeException e) {
			throw new ConverterException("invalid string " + text, e);
		}
		return new StringLiteral(sb.toString());
	}

	protected StringLiteral(String value) {
		super(value);
	}
}
