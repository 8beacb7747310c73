package de.obvara.tools.jaxrs.interceptor;

import de.obvara.tools.exception.ExceptionTools;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.WriterInterceptor;
import javax.ws.rs.ext.WriterInterceptorContext;

import org.glassfish.jersey.server.internal.process.MappableException;

/**
 * A ws.rs client can abort a connection (synchronous), the server will see this
 * with an exception. Catch this exception for this case.
 * 
 * 
 */
@Priority(8)
@Provider
public class FilterExceptionInterceptor implements WriterInterceptor {

	@Override
	public void aroundWriteTo(WriterInterceptorContext context)
			throws IOException, WebApplicationException {
		try {
			context.proceed();
		} catch (IOException | MappableException e) {
			if (ExceptionTools
					.isInChain(e, "org.apache.catalina.connector.ClientAbortException")) {
				return;
			}
			throw e;
		}
	}

}
