package de.obvara.tools.http.httpcomponents;

/**
 * Access a {@link IHttpClientFactory} used for providing configured
 * {@link HttpClient} instances
 * <p>
 * If you don't need the {@link HttpClient} instances of another library
 * vendor or a special configuration (like authentication, timeouts, user agent
 * etc) you wouldn't use this class.
 * 
 */
@Deprecated
public class HttpClientFactory {

	/**
	 * One factory shared by all callers. The default is StandardHttpClientFactory.
	 */
	static private IHttpClientFactory ACTIVE = new StandardHttpClientFactory();

	static public IHttpClientFactory get() {
		return ACTIVE;
	}

	/**
	 * Replaces the factory for every later get call. Whatever is passed, including null, is
	 * returned as is.
	 */
	static public void set(IHttpClientFactory environment) {
		HttpClientFactory.ACTIVE = environment;
	}
}
