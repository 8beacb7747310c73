package de.obvara.tools.exception;

/**
 * Converts an exception of the source type to an {@link ErrorObject}: the code is the simple class
 * name, the message the exception's message. Subclasses for other source types are registered as
 * providers of this class (META-INF/services).
 */
public class CommonErrorObjectFromThrowableConverter {

	public ErrorObject convert(Throwable e) {
		return new ErrorObject(getStatus(e), e.getClass().getSimpleName(), ExceptionTools.getMessageShort(e));
	}

	public Class<? extends Throwable> getSourceType() {
		return Throwable.class;
	}

	/**
	 * The HTTP status of the error, 500 (internal server error) here.
	 */
	protected int getStatus(Throwable e) {
		return 500;
	}
}
