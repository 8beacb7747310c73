package de.obvara.tools.http.httpcomponents;

import org.apache.http.impl.client.HttpClientBuilder;

/**
 * An OS-dependent configuration for the tests: the shared one, whose clients also send the User-Agent
 * "os-dependent".
 */
public class TestOSDependentConfiguration extends SharedConfiguration {

	@Override
	public void configureHttpClient(HttpClientBuilder clientBuilder) {
		super.configureHttpClient(clientBuilder);
		clientBuilder.setUserAgent("os-dependent");
	}
}
