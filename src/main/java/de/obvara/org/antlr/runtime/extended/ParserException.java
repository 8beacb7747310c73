package de.obvara.org.antlr.runtime.extended;

import org.antlr.runtime.IntStream;
import org.antlr.runtime.RecognitionException;

/**
 * A recognized token whose text could not be turned into its value, at the current position of the
 * input.
 */
public class ParserException extends RecognitionException {

	private static final long serialVersionUID = 1L;

	private final String message;

	public ParserException(IntStream input, String message, Throwable cause) {
		super(input);
		this.message = message;
		initCause(cause);
	}

	@Override
	public String getMessage() {
		return message;
	}
}
