/*
 * Abstract parser base that only passes its token stream and recognizer state up to the ANTLR
 * Parser.
 */
package de.obvara.org.antlr.runtime.extended;

import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.TokenStream;

/**
 * Base of the generated parsers.
 */
public abstract class ExtendedParser extends Parser {

	/**
	 * Protected, so it is reached only through subclass constructors.
	 */
	protected ExtendedParser(TokenStream input, RecognizerSharedState state) {
		super(input, state);
	}
}
