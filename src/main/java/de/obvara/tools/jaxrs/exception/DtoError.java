/*
 * Carries an error code and message to service clients. create fills both from the error object
 * derived from a throwable, and the setters let serializers fill an instance directly.
 */
package de.obvara.tools.jaxrs.exception;

import de.obvara.tools.exception.ErrorObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Code and message stay null until they are set; only these two values of the error object are
 * copied.
 */
@ApiModel(description = "Error detail information")
public class DtoError {

	/**
	 * The error detail of the exception, see {@link ErrorObject#create(Throwable)}.
	 */
	public static DtoError create(Throwable t) {
		ErrorObject errorObject = ErrorObject.create(t);
		DtoError error = new DtoError();
		error.setCode(errorObject.getCode());
		error.setMessage(errorObject.getMessage());
		return error;
	}

	@ApiModelProperty(value = "The error code")
	private String code;

	@ApiModelProperty(value = "The error message")
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
