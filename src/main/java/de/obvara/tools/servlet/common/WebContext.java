/*
 * A web listener that holds static access points to the servlet context and to the request being
 * handled on the current thread. The container sets and clears the context through
 * contextInitialized/contextDestroyed. It binds and unbinds the request through
 * requestInitialized/requestDestroyed. getServletContext() is null before initialization and after
 * destruction.
 */
package de.obvara.tools.servlet.common;

import de.obvara.tools.component.Singleton;
import de.obvara.tools.concurrent.ForwardedThreadLocal;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpServletRequest;

/**
 * Singleton "access point"
 */
@Singleton
@WebListener
public class WebContext implements ServletContextListener,
		ServletRequestListener {

	private static ServletContext servletContext;

	/**
	 * The binding is per thread, so getRequest() only sees a request bound on the calling thread.
	 */
	private static ThreadLocal<HttpServletRequest> request = new ForwardedThreadLocal<HttpServletRequest>();

	public static HttpServletRequest getRequest() {
		return request.get();
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}

	public static void removeRequest() {
		request.remove();
	}

	public static void setRequest(HttpServletRequest tmpRequest) {
		request.set(tmpRequest);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		servletContext = null;
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		servletContext = sce.getServletContext();
	}

	@Override
	public void requestDestroyed(ServletRequestEvent sre) {
		// Removing the binding here stops a reused container thread from exposing a finished
		// request to the next one it serves.
		removeRequest();
	}

	@Override
	public void requestInitialized(ServletRequestEvent sre) {
		final HttpServletRequest tmpRequest = (HttpServletRequest) sre
				.getServletRequest();
		setRequest(tmpRequest);
	}

}
