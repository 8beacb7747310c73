/*
 * Converts a WebApplicationException into an error object whose HTTP status is copied from the
 * response the exception carries.
 */
package de.obvara.tools.jaxrs.exception;

import de.obvara.tools.exception.CommonErrorObjectFromThrowableConverter;

import javax.ws.rs.WebApplicationException;

public class ErrorObjectFromWebApplicationExceptionConverter extends
		CommonErrorObjectFromThrowableConverter {

	@Override
	public Class<WebApplicationException> getSourceType() {
		return WebApplicationException.class;
	}

	@Override
	protected int getStatus(Throwable e) {
		// default conversion, return the code from the response
		return ((WebApplicationException) e).getResponse().getStatus();
	}

}
