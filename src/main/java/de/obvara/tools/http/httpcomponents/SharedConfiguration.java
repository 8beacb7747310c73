/*
 * Fallback configuration that is supported everywhere and, for either builder type, installs a
 * CredentialCredentialsProvider bound to the credential provider registered at the time of the
 * call.
 */
package de.obvara.tools.http.httpcomponents;

import de.obvara.aaa.authenticate.api.CredentialProvider;

import org.apache.http.impl.client.HttpClientBuilder;

public class SharedConfiguration implements IOSDependentConfiguration {

	public SharedConfiguration() {
	}

	@Override
	public void configureClientBuilder(StandardHttpClientBuilder clientBuilder) {
		clientBuilder.setCredentialsProvider(new CredentialCredentialsProvider(CredentialProvider.get()));
	}

	@Override
	public void configureHttpClient(HttpClientBuilder clientBuilder) {
		clientBuilder.setDefaultCredentialsProvider(new CredentialCredentialsProvider(CredentialProvider.get()));
	}

	@Override
	public boolean isSupported() {
		return true;
	}

}
