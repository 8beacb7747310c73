package de.obvara.tools.loadbalance;

import de.obvara.tools.servicelocator.ServiceImplementation;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.UriBuilder;

@ServiceImplementation(DirectLoadBalanceContext.class)
public interface ILoadBalanceContext {

	/**
	 * Do processing on the response (e.g. set a cookie on the response)
	 * 
	 * @param response
	 */
	public void processResponse(HttpServletResponse response);

	/**
	 * Do processing on the request uri (e.g. add some sticky id)
	 * 
	 * @param builder
	 */
	public void processUri(UriBuilder builder);

	/**
	 * verify a loadbalanced request (a valid sticky id)
	 * 
	 * @param requestContext
	 */
	public void verify(ContainerRequestContext requestContext);
}
