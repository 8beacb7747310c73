package de.obvara.tools.exception;

import de.obvara.tools.provider.ProviderTools;

import java.util.Iterator;

/**
 * An error as it is reported to a client: a status (HTTP style), a code and a message.
 */
public class ErrorObject {

	/**
	 * The error of the exception, made by the registered
	 * {@link CommonErrorObjectFromThrowableConverter} of the nearest source type (see
	 * {@link ProviderTools}), else by the common one (status 500).
	 */
	public static ErrorObject create(Throwable t) {
		CommonErrorObjectFromThrowableConverter converter = new CommonErrorObjectFromThrowableConverter();
		Iterator<CommonErrorObjectFromThrowableConverter> it = ProviderTools
				.providers(CommonErrorObjectFromThrowableConverter.class);
		while (it.hasNext()) {
			CommonErrorObjectFromThrowableConverter candidate = it.next();
			if (candidate.getSourceType().isInstance(t)
					&& converter.getSourceType().isAssignableFrom(candidate.getSourceType())) {
				converter = candidate;
			}
		}
		return converter.convert(t);
	}

	private int status;

	private final String code;

	private final String message;

	public ErrorObject(int status, String code, String message) {
		this.status = status;
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
