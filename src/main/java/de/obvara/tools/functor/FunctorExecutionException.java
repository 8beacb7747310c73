package de.obvara.tools.functor;

/**
 * A functor failed while it was performed.
 */
public class FunctorExecutionException extends FunctorException {

	private static final long serialVersionUID = 1L;

	public FunctorExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
