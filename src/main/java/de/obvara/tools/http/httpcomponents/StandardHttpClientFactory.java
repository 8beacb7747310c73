/*
 * Builds clients from a fresh HttpClientBuilder on each call, so clients share no builder state.
 */
package de.obvara.tools.http.httpcomponents;

import de.obvara.aaa.authenticate.api.CredentialProvider;

import java.net.ProxySelector;
import java.util.Arrays;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

/**
 * Create configured {@link HttpClient} instances.
 * 
 */
@Deprecated
public class StandardHttpClientFactory implements IHttpClientFactory {

	/**
	 * Proxies come from the JVM default ProxySelector, connect and socket timeouts are 30 seconds
	 * (30 * 1000 ms), and proxy auth prefers NTLM, then Digest, then Basic. The OS-dependent
	 * configuration runs last, so anything it sets, such as the credentials provider, replaces
	 * what was set here.
	 */
	protected void configureHttpClient(HttpClientBuilder clientBuilder) {
		SystemDefaultRoutePlanner routePlanner = new SystemDefaultRoutePlanner(ProxySelector.getDefault());
		clientBuilder.setRoutePlanner(routePlanner);
		RequestConfig config = RequestConfig.copy(RequestConfig.DEFAULT).setConnectTimeout(30 * 1000)
				.setSocketTimeout(30 * 1000)
				.setProxyPreferredAuthSchemes(Arrays.asList(AuthSchemes.NTLM, AuthSchemes.DIGEST, AuthSchemes.BASIC))
				.build();
		clientBuilder.setDefaultRequestConfig(config);
		clientBuilder.setDefaultCredentialsProvider(new CredentialCredentialsProvider(CredentialProvider.get()));
		StandardHttpClientBuilder.configureCredentialCleanup(clientBuilder);
		OSDependentConfigurationOutlet.get().configureHttpClient(clientBuilder);
	}

	@Override
	public HttpClient createHttpClient() {
		HttpClientBuilder clientBuilder = HttpClientBuilder.create();
		configureHttpClient(clientBuilder);
		return clientBuilder.build();
	}

}
