package de.obvara.tools.jaxrs.filter;

import de.obvara.tools.string.StringTools;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

/**
 * A simple filter for supporting CORS (Cross-Origin Resource Sharing) and
 * preventing cross-origin resource sharing (the browser same origin policy).
 * 
 */
public class CorsFilter implements ContainerResponseFilter {

	private static final String HDR_ACCESS_CONTROL_EXPOSE_HEADERS = "Access-Control-Expose-Headers";
	private static final String HDR_ACCESS_CONTROL_ALLOW_METHODS = "Access-Control-Allow-Methods";
	private static final String HDR_ACCESS_CONTROL_ALLOW_CREDENTIALS = "Access-Control-Allow-Credentials";
	private static final String HDR_ACCESS_CONTROL_ALLOW_HEADERS = "Access-Control-Allow-Headers";
	private static final String HDR_ACCESS_CONTROL_ALLOW_ORIGIN = "Access-Control-Allow-Origin";

	private boolean global;

	private String allowOrigin;

	/**
	 * Create an accepting CORS filter with no header settings
	 * 
	 */
	public CorsFilter() {
		this.global = false;
		this.allowOrigin = null;
	}

	/**
	 * Create an CORS filter that defaults to global visibility, accepting any
	 * origin.
	 * 
	 */
	public CorsFilter(boolean global) {
		this.global = global;
		this.allowOrigin = null;
	}

	/**
	 * Create an CORS filter that defaults to the named allowOrigin
	 * 
	 * @param allowOrigin
	 */
	public CorsFilter(String allowOrigin) {
		this.global = false;
		this.allowOrigin = allowOrigin;
	}

	@Override
	public void filter(ContainerRequestContext requestContext,
			ContainerResponseContext responseContext) throws IOException {
		if (responseHasCors(responseContext)) {
			return;
		}
		if (global) {
			responseContext.getHeaders().add(HDR_ACCESS_CONTROL_ALLOW_ORIGIN, requestContext.getHeaderString("origin")); 
		} else {
			if (StringTools.isEmpty(getAllowOrigin())) {
				// filter does nothing
				return;
			}
			responseContext.getHeaders().add(HDR_ACCESS_CONTROL_ALLOW_ORIGIN,
					getAllowOrigin());
		}
		responseContext.getHeaders().add(HDR_ACCESS_CONTROL_ALLOW_HEADERS, "*");
		if (!global) {
			responseContext.getHeaders().add(HDR_ACCESS_CONTROL_ALLOW_CREDENTIALS, "true");
		}
		responseContext.getHeaders().add(HDR_ACCESS_CONTROL_ALLOW_METHODS,
				"*");
		responseContext.getHeaders().add(HDR_ACCESS_CONTROL_EXPOSE_HEADERS, "Content-Type, Content-Disposition");
	}

	public String getAllowOrigin() {
		return allowOrigin;
	}

	public boolean isGlobal() {
		return global;
	}

	private boolean responseHasCors(ContainerResponseContext responseContext) {
		try {
			return responseContext.getHeaderString(HDR_ACCESS_CONTROL_ALLOW_ORIGIN) != null;
		} catch (NullPointerException npe) {
			return false;
		}
	}

	public void setAllowOrigin(String allowOrigin) {
		this.allowOrigin = allowOrigin;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}
}
