package de.obvara.tools.exception;

/**
 * An unchecked exception that carries the code of an error, e.g. one rebuilt from its transfer
 * form.
 */
@SuppressWarnings("serial")
public class EncodedRuntimeException extends RuntimeException {

	private final String code;

	public EncodedRuntimeException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
