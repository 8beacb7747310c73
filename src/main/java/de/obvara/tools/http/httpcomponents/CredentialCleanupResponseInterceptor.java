/*
 * Response interceptor that drops stored credentials after the server or proxy has rejected them.
 * On a 401 or 407 whose auth scheme has already completed, it builds an HttpCredentialScope from
 * the same canonical host form that CredentialCredentialsProvider uses for lookups. It removes
 * that entry when the provider is a credential store, and resets the auth state if the provider
 * still yields a credential for the scope. It acts only when the context's credentials provider is
 * a CredentialCredentialsProvider.
 */
package de.obvara.tools.http.httpcomponents;

import de.obvara.aaa.authenticate.api.ICredential;
import de.obvara.aaa.authenticate.api.ICredentialProvider;
import de.obvara.aaa.authenticate.api.ICredentialStore;
import de.obvara.tools.http.authenticate.HttpCredentialScope;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthState;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.routing.RouteInfo;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class CredentialCleanupResponseInterceptor implements HttpResponseInterceptor {

	private static final ILogger Log = PACKAGE.Log;

	public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
		// The client keeps its credentials provider under this context key; any other provider
		// type leaves the response untouched.
		CredentialsProvider candidate = (CredentialsProvider) context.getAttribute("http.auth.credentials-provider");
		if (!(candidate instanceof CredentialCredentialsProvider)) {
			return;
		}
		CredentialCredentialsProvider credentialsProvider = (CredentialCredentialsProvider) candidate;
		ICredentialProvider wrapped = credentialsProvider.getCredentialProvider();
		int statusCode = response.getStatusLine().getStatusCode();
		String stateAttribute;
		String hostAttribute;
		// 401 belongs to the target host and 407 to the proxy. Each reads its own auth state and
		// host from the context, the proxy host from the route.
		if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
			stateAttribute = ClientContext.TARGET_AUTH_STATE;
			hostAttribute = ExecutionContext.HTTP_TARGET_HOST;
		} else if (statusCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) {
			stateAttribute = ClientContext.PROXY_AUTH_STATE;
			hostAttribute = HttpClientContext.HTTP_ROUTE;
		} else {
			return;
		}
		if (Log.isLoggable(Level.TRACE)) {
			Log.log(Level.TRACE, "Authentication requested. stateAttr:'" + stateAttribute + "', hostAttr:'"
					+ hostAttribute + "'");
		}
		AuthState authState = (AuthState) context.getAttribute(stateAttribute);
		AuthScheme authScheme = authState.getAuthScheme();
		if (authScheme == null) {
			return;
		}
		// A scheme that is not yet complete is still mid-handshake, so the challenge does not
		// reject credentials that were already sent.
		if (!authScheme.isComplete()) {
			return;
		}
		Object hostValue = context.getAttribute(hostAttribute);
		// For a 407 the attribute holds the route, so the proxy host is taken from it; for a 401
		// the attribute is the target host itself.
		HttpHost httpHost = hostValue instanceof RouteInfo ? ((RouteInfo) hostValue).getProxyHost() : (HttpHost) hostValue;
		String host;
		try {
			// The canonical name makes this scope match the one built on lookup; if resolution
			// fails, the name is used as given, again as on lookup.
			host = InetAddress.getByName(httpHost.getHostName()).getCanonicalHostName();
		} catch (UnknownHostException e) {
			host = httpHost.getHostName();
		}
		HttpCredentialScope credentialScope = new HttpCredentialScope(host, httpHost.getPort(), authScheme.getRealm(),
				authScheme.getSchemeName());
		if (Log.isLoggable(Level.TRACE)) {
			Log.log(Level.TRACE, "Request authentication for " + credentialScope);
		}
		if (wrapped instanceof ICredentialStore) {
			((ICredentialStore) wrapped).removeCredential(credentialScope);
		}
		// A non-null result means other credentials are available, so resetting the state lets the
		// client treat the next challenge as a new attempt.
		ICredential credential = wrapped.getCredential(credentialScope);
		if (credential != null) {
			authState.reset();
		}
	}

}
