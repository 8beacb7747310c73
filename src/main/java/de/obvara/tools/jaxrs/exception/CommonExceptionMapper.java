package de.obvara.tools.jaxrs.exception;

import de.obvara.tools.exception.ErrorObject;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

/**
 * Common Mapping of an exception to an error response.
 * 
 * @param <E>
 *            The type of the mapped exception
 */
public abstract class CommonExceptionMapper<E extends Throwable> implements
		ExceptionMapper<E> {
	private static final ILogger Log = LogTools.getLogger(CommonExceptionMapper.class);

	/**
	 * create a basic {@link Response} for thrown exception.
	 * 
	 * @param exception
	 *            The exception thrown
	 * 
	 * @return A {@link Response} representing {@code exception}
	 */
	protected Response basicToResponse(E exception) {
		return createResponse(toErrorObject(exception));
	}

	protected Response createResponse(ErrorObject errorObject) {
		ResponseError response = new ResponseError();
		DtoError errorDetail = toErrorDetail(errorObject);
		response.setError(errorDetail);
		return Response.status(errorObject.getStatus())
				.type(MediaType.APPLICATION_JSON).entity(response).build();
	}

	protected DtoError toErrorDetail(ErrorObject errorObject) {
		DtoError detail = new DtoError();
		detail.setCode(errorObject.getCode());
		detail.setMessage(errorObject.getMessage());
		return detail;
	}

	protected ErrorObject toErrorObject(E e) {
		return ErrorObject.create(e);
	}

	@Override
	public final Response toResponse(E exception) {
		Log.warn(exception.getMessage(), exception);
		return basicToResponse(exception);
	}
}
