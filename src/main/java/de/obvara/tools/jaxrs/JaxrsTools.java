package de.obvara.tools.jaxrs;

import de.obvara.tools.servlet.common.WebContext;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.UriBuilder;

/**
 * Utilities regarding JAX-RS
 */
public final class JaxrsTools {

	/**
	 * Ingest a name from an environment variable e.g. for the deployment to a
	 * container.
	 */
	public static final String ENV_ROOT_URL = "DE_OBVARA_APPLICATION_ROOTURL";

	public static final String ENV_CONTEXT_PATH = "DE_OBVARA_APPLICATION_CONTEXTPATH";

	/**
	 * Ingest a name from a system property e.g. if the application runs in a
	 * servlet container
	 */
	public static final String PROP_ROOT_URL = "de.obvara.application.rootUrl";

	public static final String PROP_CONTEXT_PATH = "de.obvara.application.contextPath";

	private static final String PORT_SEPARATOR = ":";
	private static final String LIST_SEPARATOR = "[,;]";
	private static final String HEADER_FORWARDED_PORT = "x-forwarded-port";
	private static final String HEADER_FORWARDED_PROTO = "x-forwarded-proto";
	private static final String HEADER_FORWARDED_HOST = "x-forwarded-host";
	private static final String HEADER_FORWARDED_PATH = "x-forwarded-path";
	private static final String PROTO_HTTPS = "https";
	private static final String PROTO_HTTP = "http";
	private static final String PORT_443 = "443";
	private static final String PORT_80 = "80";
	private static final String PORT_UNDEFINED = "-1";

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Sort out the path that is used for the current context.
	 * 
	 * @return
	 */
	public static String getRequestContextPath() {
		HttpServletRequest request = WebContext.getRequest();
		return getRequestContextPath(request);
	}

	/**
	 * Sort out the path that is used for the context defined by the given
	 * request.
	 * <p>
	 * The order is defined by the following rules
	 * <p>
	 * <ul>
	 * <li>If a system property
	 * {@link JaxrsTools#PROP_CONTEXT_PATH "de.obvara.application.contextPath"}
	 * is present, use it. These system property is "global" and can be used to
	 * set the value when the environment is created (e.g. a container is
	 * instantiated). Because of this, the path used in the system property is
	 * possibly incorrect when run in a container with different configuration.
	 * <li>If an environment variable
	 * {@link JaxrsTools#ENV_CONTEXT_PATH "DE_OBVARA_APPLICATION_CONTEXTPATH"} is
	 * present, use it. This environment variable is "global" and can be used to
	 * set the value as a "builtin" parameter when the container is created (e.g.
	 * headless). This requires the usage of an appropriate customized start
	 * script.
	 * <li>If a servlet context init parameter "de.obvara.application.contextPath"
	 * is present in the current context and nonblank, use it. This parameter
	 * only exists "statically", if it is set in the "web.xml".
	 * <li>If the servlet context server information tells us something, use the
	 * "context path".
	 * </ul>
	 * If the request given is not <code>null</code>, a request header value
	 * may override:
	 * <p>
	 * <ul>
	 * <li>If a request header "x-forwarded-path" is present and non-blank, use
	 * it, overriding any of rules above.
	 * </ul>
	 * 
	 * @param request
	 *          The request to check or <code>null</code>.
	 * @return The path calculated for given request or the servlet context as a
	 *         fallback.
	 */
	public static String getRequestContextPath(HttpServletRequest request) {
		ServletContext servletContext = request == null ? WebContext.getServletContext() : request.getServletContext();
		// "base" path
		String contextPath = System.getProperty(PROP_CONTEXT_PATH);
		if (StringTools.isEmpty(contextPath)) {
			// system property not set
			contextPath = System.getenv(ENV_CONTEXT_PATH);
			if (StringTools.isEmpty(contextPath)) {
				// environment property not set
				if (servletContext != null) {
					contextPath = servletContext.getInitParameter(PROP_CONTEXT_PATH);
					if (StringTools.isEmpty(contextPath)) {
						// servlet context init property not set
						contextPath = servletContext.getContextPath();
					} else {
						// servlet context init property
						Log.debug("JaxrsTools.getRequestContextPath set in web.xml to '{}'", contextPath);
					}
				}
			} else {
				// environment property
				Log.debug("JaxrsTools.getRequestContextPath set in environment to '{}'", contextPath);
			}
		} else {
			// system property
			Log.debug("JaxrsTools.getRequestContextPath set in system property to '{}'", contextPath);
		}
		if (request == null) {
			// no header values possible
			return contextPath;
		}
		// possibly override with header value
		String xPath = request.getHeader(HEADER_FORWARDED_PATH);
		if (!StringTools.isEmpty(xPath)) {
			// forwarded path header
			contextPath = xPath;
		}
		return contextPath;
	}

	/**
	 * Sort out the root url that is used for the current context.
	 * <p>
	 * The order is defined by the following rules
	 * <p>
	 * <ul>
	 * <li>If a system property
	 * {@link JaxrsTools#PROP_ROOT_URL "de.obvara.application.rootUrl"} is
	 * present, use it. These system property is "global" and can be used to set
	 * the value when the environment is created (e.g. container is instantiated).
	 * <li>If an environment variable
	 * {@link JaxrsTools#ENV_ROOT_URL "DE_OBVARA_APPLICATION_ROOTURL"} is
	 * present, use it. This environment variable is "global" and can be used to
	 * set the value as a "builtin" parameter when the container is created (e.g.
	 * headless). This requires the usage of an appropriate customized start
	 * script.
	 * <li>If a servlet context init parameter "de.obvara.application.rootUrl"
	 * is present in the current context and nonblank, use it. This parameter only
	 * exists "statically", if it is set in the "web.xml".
	 * <li>Use scheme, hostName and hostPort from the request header (if present)
	 * or the server information of the current servlet context.
	 * <ul>
	 * <li>If "X-Forwarded-Host" is present and non-blank, use it for the hostname
	 * <li>If "X-Forwarded-Host" contains a comma or semicolon separated list, use
	 * the first entry of the list only
	 * <li>If "X-Forwarded-Host" contains a colon separated port, parse it and use
	 * it for the port value (may be overwritten by a following X-Forwarded-Port).
	 * <li>If "X-Forwarded-Proto" is present and non-blank, use it for the scheme
	 * <li>If "X-Forwarded-Proto" contains a comma or semicolon separated list,
	 * use the first entry of the list only
	 * <li>If "X-Forwarded-Port" contains a comma or semicolon separated list, use
	 * the first entry of the list only
	 * </ul>
	 * <li>Consruct the url using scheme, hostName and hostPort from above. If the
	 * port is defined and does not conform to http/https (80/443), append it,
	 * otherwise ommit it.
	 * </ul>
	 * 
	 * @return
	 */
	public static String getRequestRoot(HttpServletRequest request) {
		ServletContext servletContext = request == null ? WebContext.getServletContext() : request.getServletContext();
		String rootUrl = System.getProperty(PROP_ROOT_URL);
		if (StringTools.isEmpty(rootUrl)) {
			// system property not set
			rootUrl = System.getenv(ENV_ROOT_URL);
			if (StringTools.isEmpty(rootUrl)) {
				// environment property not set
				if (servletContext != null) {
					rootUrl = servletContext.getInitParameter(PROP_ROOT_URL);
					if (!StringTools.isEmpty(rootUrl)) {
						// servlet context init property
						Log.debug("JaxrsTools.getRequestRoot set in web.xml to '{}'", rootUrl);
					}
				}
			} else {
				Log.debug("JaxrsTools.getRequestRoot set in environment to '{}'", rootUrl);
			}
		} else {
			Log.debug("JaxrsTools.getRequestRoot set in system property to '{}'", rootUrl);
		}
		if (!StringTools.isEmpty(rootUrl)) {
			// found environment or system property
			return rootUrl;
		}
		if (request == null) {
			// no request defined for header extraction
			throw new IllegalStateException("servlet request required");
		}
		String hostName = request.getHeader("Host");
		if (StringTools.isEmpty(hostName)) {
			hostName = request.getServerName();
		}
		String hostPort = "" + request.getServerPort();
		String hostScheme = request.getScheme();
		// header values may override
		String xHost = request.getHeader(HEADER_FORWARDED_HOST);
		if (!StringTools.isEmpty(xHost)) {
			hostName = xHost;
		}
		String[] tmpHosts = hostName.split(LIST_SEPARATOR);
		hostName = tmpHosts[0];
		String[] tmpHostPort = hostName.split(PORT_SEPARATOR);
		if (tmpHostPort.length == 2) {
			hostName = tmpHostPort[0];
			hostPort = tmpHostPort[1];
		}
		String xScheme = request.getHeader(HEADER_FORWARDED_PROTO);
		if (!StringTools.isEmpty(xScheme)) {
			hostScheme = xScheme;
		}
		String[] tmpScheme = hostScheme.split(LIST_SEPARATOR);
		hostScheme = tmpScheme[0];
		String xPort = request.getHeader(HEADER_FORWARDED_PORT);
		if (!StringTools.isEmpty(xPort)) {
			hostPort = xPort;
		}
		String[] tmpPorts = hostPort.split(LIST_SEPARATOR);
		hostPort = tmpPorts[0];
		// correct http with default ports to empty
		if (PROTO_HTTP.equals(hostScheme)) {
			if (PORT_UNDEFINED.equals(hostPort) || PORT_80.equals(hostPort)) {
				hostPort = null;
			}
		}
		// correct https with default ports to empty
		if (PROTO_HTTPS.equals(hostScheme)) {
			if (PORT_UNDEFINED.equals(hostPort) || PORT_80.equals(hostPort) || PORT_443.equals(hostPort)) {
				hostPort = null;
			}
		}
		return hostScheme + "://" + hostName + (hostPort == null ? "" : (":" + hostPort));
	}

	/**
	 * A UriBuilder initialized for the current context. For further information,
	 * see {@link JaxrsTools#getRequestContextPath()}
	 * 
	 * 
	 * @return
	 */
	public static UriBuilder getUriBuilderContext() {
		HttpServletRequest request = WebContext.getRequest();
		return getUriBuilderContext(request);
	}

	/**
	 * A UriBuilder initialized for the context defined by the given request. For
	 * further information, see {@link JaxrsTools#getRequestContextPath()}
	 * 
	 * @return
	 */
	public static UriBuilder getUriBuilderContext(HttpServletRequest request) {
		// root url
		String rootPath = getRequestRoot(request);
		// appended to the root url
		String contextPath = getRequestContextPath(request);
		return UriBuilder.fromPath(rootPath).path(contextPath);
	}

	/**
	 * A UriBuilder initialized for the current request root.
	 * <p>
	 * For further information, see {@link JaxrsTools#getRequestRoot(HttpServletRequest) }
	 * 
	 * @return
	 */
	public static UriBuilder getUriBuilderRoot() {
		HttpServletRequest request = WebContext.getRequest();
		return getUriBuilderRoot(request);
	}

	/**
	 * A UriBuilder initialized for the context defined by the given request. For
	 * further information, see {@link JaxrsTools#getRequestRoot(HttpServletRequest) }
	 * 
	 * 
	 * @return
	 */
	public static UriBuilder getUriBuilderRoot(HttpServletRequest request) {
		String rootPath = getRequestRoot(request);
		return UriBuilder.fromPath(rootPath);
	}

	private JaxrsTools() {
		super();
	}

}
