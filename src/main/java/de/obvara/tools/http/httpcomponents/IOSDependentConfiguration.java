package de.obvara.tools.http.httpcomponents;

import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Operating system specific HTTP client settings, such as the credentials in use.
 */
public interface IOSDependentConfiguration {

	public void configureClientBuilder(StandardHttpClientBuilder clientBuilder);

	public void configureHttpClient(HttpClientBuilder clientBuilder);

	/**
	 * <code>true</code> if this configuration applies on the running system.
	 */
	public boolean isSupported();
}
