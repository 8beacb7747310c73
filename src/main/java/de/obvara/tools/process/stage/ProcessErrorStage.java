/*
 * Carries a process failure as a final stage, holding a serializable DtoError and, in memory only,
 * the Throwable it came from. Because Jackson ignores the throwable, a deserialized stage keeps
 * just the error, and getOrCreateThrowable rebuilds an exception from it.
 */
package de.obvara.tools.process.stage;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import de.obvara.tools.exception.EncodedRuntimeException;
import de.obvara.tools.jaxrs.exception.DtoError;

public class ProcessErrorStage extends ProcessStage {

	public static final String SCHEME = "urn:obvara:names:conversation:1.0:schemes:Error";

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	private DtoError error;

	@JsonIgnore
	private Throwable throwable;

	public ProcessErrorStage() {
		super(SCHEME);
	}

	public ProcessErrorStage(Object clientData, DtoError error) {
		this();
		setClientData(clientData);
		setError(error);
	}

	public ProcessErrorStage(Object clientData, Throwable t) {
		this();
		setClientData(clientData);
		setThrowable(t);
		setError(DtoError.create(t));
	}

	public DtoError getError() {
		return error;
	}

	/**
	 * Prefers the stored throwable, then an EncodedRuntimeException built from the error's code
	 * and message, then a generic one; built exceptions are not stored, so each call returns a new
	 * instance.
	 */
	public Throwable getOrCreateThrowable() {
		if (throwable == null) {
			if (error == null) {
				return new RuntimeException("unknown error");
			}
			return new EncodedRuntimeException(error.getCode(),
					error.getMessage());
		}
		return throwable;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	@Override
	public boolean isFinal() {
		return true;
	}

	public void setError(DtoError error) {
		this.error = error;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}
}
