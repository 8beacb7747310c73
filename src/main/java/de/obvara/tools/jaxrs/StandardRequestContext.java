package de.obvara.tools.jaxrs;

import de.obvara.tools.servlet.common.WebContext;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.UriBuilder;

/**
 * The standard implementation of {@link IRequestContext}. It constructs
 * {@link UriBuilder}s representing the current request context from the
 * {@link WebContext} it is executed in.
 */
public class StandardRequestContext implements IRequestContext {

	@Override
	public UriBuilder getUriBuilderContext() {
		HttpServletRequest request = WebContext.getRequest();
		return JaxrsTools.getUriBuilderContext(request);
	}

	@Override
	public UriBuilder getUriBuilderRoot() {
		HttpServletRequest request = WebContext.getRequest();
		return JaxrsTools.getUriBuilderRoot(request);
	}

}
