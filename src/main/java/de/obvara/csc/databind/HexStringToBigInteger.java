/*
 * Jackson converter that parses a hex string into a BigInteger and reports bad input as
 * IllegalArgumentException.
 */
package de.obvara.csc.databind;

import com.fasterxml.jackson.databind.util.StdConverter;

import java.math.BigInteger;

public class HexStringToBigInteger extends StdConverter<String, BigInteger> {
	@Override
	public BigInteger convert(String value) {
		try {
			// Radix 16, so "ff" yields 255.
			return new BigInteger(value, 16);
		} catch (NumberFormatException exception) {
			throw new IllegalArgumentException("Invalid hex number", exception);
		}
	}
}
