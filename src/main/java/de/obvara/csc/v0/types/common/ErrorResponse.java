package de.obvara.csc.v0.types.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

//@formatter:off
/**
* The body of every error response: an error code and its description.
**/
//@formatter:on
public class ErrorResponse extends CommonResponse {

	private String error;

	@JsonProperty("error_description")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String errorDescription;

	public String getError() {
		return error;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
