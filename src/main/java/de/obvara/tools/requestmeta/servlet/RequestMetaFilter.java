/*
 * Measures each request passing through the chain with a RequestMetaData record. The record starts
 * before the chain runs, and its id goes into a response header. It is then stopped and added to
 * the active store, even when the chain throws. Debug lines afterwards print the frozen time and
 * memory values.
 */
package de.obvara.tools.requestmeta.servlet;

import de.obvara.tools.requestmeta.model.RequestMetaData;
import de.obvara.tools.requestmeta.model.RequestMetaDataStore;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestMetaFilter implements Filter {

	private static final ILogger Log = PACKAGE.Log;

	public RequestMetaFilter() {
		super();
	}

	@Override
	public void destroy() {
		//
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		final HttpServletRequest httpRequest = (HttpServletRequest) request;
		final HttpServletResponse httpResponse = (HttpServletResponse) response;

		Log.debug(">>> RequestMetaFilter {} {}", httpRequest.getMethod(),
				httpRequest.getRequestURI());

		final RequestMetaData metaData = new RequestMetaData();
		try {
			// The header is set before the chain runs because the servlet API ignores headers set
			// after the response is committed. The id lets a caller find this request's entry in
			// the store.
			httpResponse.setHeader("x-obvara-meta-id", "" + metaData.getId());
			chain.doFilter(request, httpResponse);
		} finally {
			// This is in finally so failed requests are recorded too. The debug lines below run
			// only when the chain returns normally.
			metaData.stop();
			RequestMetaDataStore.getActive().add(metaData);
		}

		Log.debug("<<< RequestMetaFilter");
		Log.debug("+- elapsed time {}", metaData.getElapsedTime());
		Log.debug("+- cpu time {}", metaData.getCpuTime());
		Log.debug("+- heap used {}", metaData.getHeapMemoryUsage().getUsed());
		Log.debug("+- non heap used {}", metaData.getNonHeapMemoryUsage()
				.getUsed());
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		//
	}

}
