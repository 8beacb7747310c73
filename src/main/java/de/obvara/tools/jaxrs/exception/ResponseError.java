/*
 * Wraps one error detail as the JSON body of an error response, written under the key "_error";
 * unknown keys are ignored when such a body is read back.
 */
package de.obvara.tools.jaxrs.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.tools.jaxrs.ServiceResponse;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Error description whenever an error is encountered within a cloud suite service")
@JsonIgnoreProperties(ignoreUnknown = true)
@ServiceResponse
public class ResponseError {
	@ApiModelProperty(value = "The error detail information")
	@JsonProperty("_error")
	private DtoError error;

	public DtoError getError() {
		return this.error;
	}

	public void setError(DtoError error) {
		this.error = error;
	}

}
