/*
 * Builds context and root URI builders for the current servlet request and passes each through the
 * active load-balance context, so generated links carry whatever that context adds.
 */
package de.obvara.tools.loadbalance;

import de.obvara.tools.jaxrs.IRequestContext;
import de.obvara.tools.jaxrs.JaxrsTools;
import de.obvara.tools.servlet.common.WebContext;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.UriBuilder;

public class LoadBalanceRequestContext implements IRequestContext {

	@Override
	public UriBuilder getUriBuilderContext() {
		HttpServletRequest request = WebContext.getRequest();
		UriBuilder builder = JaxrsTools.getUriBuilderContext(request);
		ILoadBalanceContext loadBalanceFilter = LoadBalanceContext.get();
		// processUri changes the builder in place: StandardLoadBalanceContext replaces its sticky
		// query parameter, and DirectLoadBalanceContext leaves it as is.
		loadBalanceFilter.processUri(builder);
		return builder;
	}

	@Override
	public UriBuilder getUriBuilderRoot() {
		HttpServletRequest request = WebContext.getRequest();
		UriBuilder builder = JaxrsTools.getUriBuilderRoot(request);
		ILoadBalanceContext loadBalanceFilter = LoadBalanceContext.get();
		loadBalanceFilter.processUri(builder);
		return builder;
	}

}
