/*
 * Puts the calling user and the client address into the Yalf MDC, under the keys "user" and
 * "client", while the rest of the chain runs. Log output written during the request can then
 * include them. The entries are removed afterwards.
 */
package de.obvara.tools.servlet.filter;

import de.obvara.tools.servlet.common.ServletTools;
import de.obvara.tools.yalf.api.Yalf;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class CallContextFilter implements Filter {

	private static final String MDC_CLIENT = "client";

	private static final String MDC_USER = "user";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		final HttpServletRequest httpRequest = (HttpServletRequest) request;
		Yalf.get().getMDC().put(MDC_USER, getUser(httpRequest));
		Yalf.get().getMDC().put(MDC_CLIENT, getIp(httpRequest));
		try {
			chain.doFilter(request, response);
		} finally {
			// The keys are removed in finally, also when the chain throws, so the entries do not
			// outlive this request.
			Yalf.get().getMDC().remove(MDC_USER);
			Yalf.get().getMDC().remove(MDC_CLIENT);
		}
	}

	/**
	 * These protected hooks let a subclass change how the address and user are determined. By
	 * default both delegate to ServletTools.
	 */
	protected String getIp(HttpServletRequest request) {
		return ServletTools.getClientIp(request);
	}

	protected String getUser(HttpServletRequest request) {
		return ServletTools.getUser(request);
	}
}
