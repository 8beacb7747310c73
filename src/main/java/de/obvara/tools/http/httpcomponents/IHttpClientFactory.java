package de.obvara.tools.http.httpcomponents;

import org.apache.http.client.HttpClient;

/**
 * Creates configured {@link HttpClient} instances.
 */
public interface IHttpClientFactory {

	public HttpClient createHttpClient();
}
