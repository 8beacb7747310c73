package de.obvara.tools.loadbalance;

import de.obvara.tools.jaxrs.JaxrsTools;
import de.obvara.tools.string.StringTools;

import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.UriBuilder;

public class StandardLoadBalanceContext implements ILoadBalanceContext {

	public static final String DEFAULT_STICKY_ID = "sticky_id";

	private String cookieName = DEFAULT_STICKY_ID;
	private String cookieDomain = null;
	private String cookieValue;
	private String cookiePath = "/";
	private boolean cookieHttpOnly = false;
	private boolean cookieSecure = false;
	private int cookieMaxAge = -1;

	private boolean strict = true;

	/**
	 * Create the cookie domain.
	 * <p>
	 * This method is called internally each time a response is processed.
	 * <p>
	 * By default it uses the configured cookieDomain and performs some
	 * replacements.
	 * <ul>
	 * <li><code>_dynamic</code> the host of the current root uri is used as
	 * cookie domain</li>
	 * <li>empty or <code>_none</code> cookie will not have a
	 * domain set and is provided by the current client</li>
	 * </ul>
	 * 
	 * @return the cookie domain.
	 */
	protected String createCookieDomain() {
		if ("_dynamic".equals(getCookieDomain())) {
			UriBuilder builder = JaxrsTools.getUriBuilderRoot();
			return builder.build().getHost();
		} else if (StringTools.isEmpty(getCookieDomain())
				|| "_none".equals(getCookieDomain())) {
			return null;
		}
		return getCookieDomain();
	}

	protected boolean createCookieHttpOnly() {
		return cookieHttpOnly;
	}

	protected int createCookieMaxAge() {
		return cookieMaxAge;
	}

	protected String createCookieName() {
		return cookieName;
	}

	/**
	 * Create the cookie path.
	 * <p>
	 * This method is called internally each time a response is processed.
	 * <p>
	 * By default it uses the configured cookiePath.
	 * <p>
	 * The following replacements are performed
	 * <ul>
	 * <li><code>_dynamic</code> the path of the current context uri is used as
	 * cookie path</li>
	 * <li>empty or <code>_none</code> cookie will not have a path
	 * set and is provided by the current client</li>
	 * </ul>
	 * 
	 * @return the cookie path.
	 */
	protected String createCookiePath() {
		if ("_dynamic".equals(getCookiePath())) {
			UriBuilder builder = JaxrsTools.getUriBuilderContext();
			return builder.build().getPath();
		} else if (StringTools.isEmpty(getCookiePath())
				|| "_none".equals(getCookiePath())) {
			return null;
		}
		return getCookiePath();
	}

	protected boolean createCookieSecure() {
		return cookieSecure;
	}

	protected String createCookieValue() {
		return getCookieValue();
	}

	protected int createCookieVersion() {
		return 1;
	}

	public String getCookieDomain() {
		return cookieDomain;
	}

	/**
	 * @return the cookieMaxAge
	 */
	public int getCookieMaxAge() {
		return cookieMaxAge;
	}

	public String getCookieName() {
		return cookieName;
	}

	/**
	 * @return the cookiePath
	 */
	public String getCookiePath() {
		return cookiePath;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	@PostConstruct
	public void init() {
		if (StringTools.isEmpty(getCookieName())) {
			throw new IllegalStateException("cookieName required");
		}
		if (StringTools.isEmpty(getCookieValue())) {
			this.cookieValue = UUID.randomUUID().toString();
		}

	}

	/**
	 * @return the cookieHttpOnly
	 */
	public boolean isCookieHttpOnly() {
		return cookieHttpOnly;
	}

	/**
	 * @return the cookieSecure
	 */
	public boolean isCookieSecure() {
		return cookieSecure;
	}

	public boolean isStrict() {
		return strict;
	}

	@Override
	public void processResponse(HttpServletResponse response) {
		String newCookieName = createCookieName();
		String newCookieValue = createCookieValue();
		String newCookiePath = createCookiePath();
		String newCookieDomain = createCookieDomain();
		int newCookieVersion = createCookieVersion();
		int newCookieMaxAge = createCookieMaxAge();
		boolean newCookieSecure = createCookieSecure();
		boolean newCookieHttpOnly = createCookieHttpOnly();
		Cookie cookie = new Cookie(newCookieName, newCookieValue);
		if (newCookiePath != null) {
			cookie.setPath(newCookiePath);
		}
		if (newCookieDomain != null) {
			cookie.setDomain(newCookieDomain);
		}
		cookie.setVersion(newCookieVersion);
		cookie.setMaxAge(newCookieMaxAge);
		cookie.setSecure(newCookieSecure);
		cookie.setHttpOnly(newCookieHttpOnly);
		response.addCookie(cookie);
	}

	@Override
	public void processUri(UriBuilder builder) {
		String newCookieName = createCookieName();
		String newCookieValue = createCookieValue();
		builder.replaceQueryParam(newCookieName, newCookieValue);
	}

	public void setCookieDomain(String cookieDomain) {
		this.cookieDomain = cookieDomain;
	}

	/**
	 * @param cookieHttpOnly
	 *            the cookieHttpOnly to set
	 */
	public void setCookieHttpOnly(boolean cookieHttpOnly) {
		this.cookieHttpOnly = cookieHttpOnly;
	}

	/**
	 * @param cookieMaxAge
	 *            the cookieMaxAge to set
	 */
	public void setCookieMaxAge(int cookieMaxAge) {
		this.cookieMaxAge = cookieMaxAge;
	}

	public void setCookieName(String cookieName) {
		this.cookieName = cookieName;
	}

	/**
	 * @param cookiePath
	 *            the cookiePath to set
	 */
	public void setCookiePath(String cookiePath) {
		this.cookiePath = cookiePath;
	}

	/**
	 * @param cookieSecure
	 *            the cookieSecure to set
	 */
	public void setCookieSecure(boolean cookieSecure) {
		this.cookieSecure = cookieSecure;
	}

	public void setCookieValue(String machineIdentifier) {
		this.cookieValue = machineIdentifier;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	@Override
	public void verify(ContainerRequestContext requestContext) {
		if (!this.isStrict()) {
			return;
		}
		// normally we will find this parameter as query parameter...
		String value = requestContext.getUriInfo().getQueryParameters()
				.getFirst(getCookieName());
		if (value != null) {
			if (value.equals(getCookieValue())) {
				return;
			}
			throw new IllegalArgumentException(""
					+ requestContext.getUriInfo().getRequestUri()
					+ " query param '" + getCookieName() + "' expected '"
					+ getCookieValue() + "', but was '" + value + "'");
		}
		// ... but it may come as cookie
		if (requestContext.getCookies() != null) {
			for (javax.ws.rs.core.Cookie cookie : requestContext.getCookies()
					.values()) {
				if (cookie.getName().equals(getCookieName())) {
					if (cookie.getValue().equals(getCookieValue())) {
						return;
					}
					throw new IllegalArgumentException(""
							+ requestContext.getUriInfo().getRequestUri()
							+ " cookie '" + cookie.getName() + "' expected '"
							+ getCookieValue() + "', but was '"
							+ cookie.getValue() + "'");
				}
			}
		}
		throw new IllegalArgumentException(""
				+ requestContext.getUriInfo().getRequestUri()
				+ " query param or cookie '" + getCookieName()
				+ "' expected '" + getCookieValue() + "', but was '" + value
				+ "'");
	}

}
