/*
 * No-op load-balance context: responses, URIs and requests pass unchanged, and no sticky value is
 * set or checked. ILoadBalanceContext names it in its ServiceImplementation annotation.
 */
package de.obvara.tools.loadbalance;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.UriBuilder;

public class DirectLoadBalanceContext implements ILoadBalanceContext {

	@Override
	public void processResponse(HttpServletResponse response) {
		// do nothing
	}

	@Override
	public void processUri(UriBuilder builder) {
		// do nothing
	}

	@Override
	public void verify(ContainerRequestContext requestContext) {
		// do nothing
	}

}
