package de.obvara.tools.http.httpcomponents;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * Build a configured {@link CloseableHttpClient}: system proxy, timeouts, the credentials of the
 * {@link IOSDependentConfiguration} and the cleanup of rejected credentials.
 */
public class StandardHttpClientBuilder {

	private int connectTimeout = 30 * 1000;

	private int socketTimeout = 30 * 1000;

	private SSLContext sslContext;

	private CredentialsProvider credentialsProvider;

	/**
	 * The OS-dependent configuration is applied first, so the caller's settings win.
	 */
	public StandardHttpClientBuilder() {
		OSDependentConfigurationOutlet.get().configureClientBuilder(this);
	}

	public CloseableHttpClient build() {
		HttpClientBuilder clientBuilder = HttpClientBuilder.create();
		OSDependentConfigurationOutlet.get().configureHttpClient(clientBuilder);
		clientBuilder.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		clientBuilder.setDefaultRequestConfig(RequestConfig.copy(RequestConfig.DEFAULT).setConnectTimeout(connectTimeout)
				.setSocketTimeout(socketTimeout)
				.setProxyPreferredAuthSchemes(Arrays.asList(AuthSchemes.NTLM, AuthSchemes.DIGEST, AuthSchemes.BASIC))
				.build());
		// null leaves the library default in place
		clientBuilder.setSSLContext(sslContext);
		clientBuilder.setDefaultCredentialsProvider(credentialsProvider);
		configureCredentialCleanup(clientBuilder);
		return clientBuilder.build();
	}

	/**
	 * Runs the {@link CredentialCleanupResponseInterceptor} on every response, before the client
	 * answers its challenge: interceptors added to the builder see only the final response, after a
	 * failed authentication has been reset.
	 */
	static void configureCredentialCleanup(HttpClientBuilder clientBuilder) {
		clientBuilder.setRequestExecutor(new HttpRequestExecutor() {
			@Override
			public HttpResponse execute(HttpRequest request, HttpClientConnection conn, HttpContext context)
					throws IOException, HttpException {
				HttpResponse response = super.execute(request, conn, context);
				new CredentialCleanupResponseInterceptor().process(response, context);
				return response;
			}
		});
	}

	public StandardHttpClientBuilder setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public StandardHttpClientBuilder setCredentialsProvider(CredentialsProvider credentialsProvider) {
		this.credentialsProvider = credentialsProvider;
		return this;
	}

	public StandardHttpClientBuilder setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
		return this;
	}

	public StandardHttpClientBuilder setSSLContext(SSLContext sslContext) {
		this.sslContext = sslContext;
		return this;
	}
}
