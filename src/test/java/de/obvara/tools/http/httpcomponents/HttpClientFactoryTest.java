/*
 * Checks that HTTP clients take credentials from the shared credential store and remove a
 * credential that the server or proxy rejects. Local JDK HttpServers act as target and proxy;
 * status runs a GET, consumes the body and returns the status code. The factory-made client and
 * the StandardHttpClientBuilder client run the same sequence against one store. The server
 * collects every request's User-Agent to confirm both clients picked up the test configuration.
 * The last test checks how CredentialCredentialsProvider turns stored credentials into HttpClient
 * credentials for each scheme.
 */
package de.obvara.tools.http.httpcomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.obvara.aaa.authenticate.api.CredentialProvider;
import de.obvara.aaa.authenticate.api.ICredentialStore;
import de.obvara.aaa.authenticate.impl.NTCredential;
import de.obvara.aaa.authenticate.impl.UserPasswordCredential;
import de.obvara.tools.crypto.Secret;
import de.obvara.tools.http.authenticate.HttpCredentialScope;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class HttpClientFactoryTest {

	static int status(HttpClient client, String url) throws Exception {
		// Consuming the entity inside the handler releases the connection before the client sends
		// its next request.
		return client.execute(new HttpGet(url), response -> {
			EntityUtils.consume(response.getEntity());
			return response.getStatusLine().getStatusCode();
		});
	}

	@SuppressWarnings("deprecation")
	@Test
	void clientSendsStoredCredentialAndDropsARejectedOne() throws Exception {
		List<String> seen = new ArrayList<>();
		Set<String> agents = new HashSet<>();
		// Port 0 lets the system pick a free port, which is read back from the server address.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			seen.add(authorization);
			agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
			// "Basic user:good"
			boolean ok = "Basic dXNlcjpnb29k".equals(authorization);
			// Without the expected header the server answers 401 with a Basic challenge for realm
			// "test", which makes the client retry with a stored credential.
			if (!ok) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
			}
			// A length of -1 sends the response without a body.
			exchange.sendResponseHeaders(ok ? 200 : 401, -1);
			exchange.close();
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			String url = "http://localhost:" + port + "/";
			// The scope combines the canonical host name, this port, the realm from the challenge
			// and the basic scheme, matching what the client looks up.
			HttpCredentialScope scope = new HttpCredentialScope(InetAddress.getByName("localhost").getCanonicalHostName(),
					port, "test", "basic");
			// The provider singleton is also the store both clients read, so credentials added
			// here reach them.
			ICredentialStore store = (ICredentialStore) CredentialProvider.get();
			for (HttpClient client : Arrays.asList(HttpClientFactory.get().createHttpClient(),
					new StandardHttpClientBuilder().build())) {
				seen.clear();
				// The previous run leaves the scope empty, so "good" is stored again before each
				// client.
				store.addCredential(scope, new UserPasswordCredential("user", Secret.hide("good".toCharArray())));
				assertEquals(200, status(client, url));
				// The first request goes without Authorization; the retry after the 401 carries
				// the stored credential.
				assertEquals(Arrays.asList(null, "Basic dXNlcjpnb29k"), seen);

				// With a wrong password the retry is refused too, and the client then removes the
				// credential from the store.
				store.addCredential(scope, new UserPasswordCredential("user", Secret.hide("bad".toCharArray())));
				assertEquals(401, status(client, url));
				assertNull(store.getCredential(scope));
			}
			// both clients get the settings of the OS-dependent configuration of the tests
			assertEquals(Set.of("os-dependent"), agents);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void proxyDropsARejectedCredential() throws Exception {
		// The proxy answers every request with 407 and a Basic challenge for realm "proxy".
		HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		proxy.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
			exchange.sendResponseHeaders(407, -1);
			exchange.close();
		});
		proxy.start();
		// The default ProxySelector is JVM-wide state, so it is saved here and restored in
		// finally.
		ProxySelector previous = ProxySelector.getDefault();
		try {
			int port = proxy.getAddress().getPort();
			ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", port)));
			HttpCredentialScope scope = new HttpCredentialScope(InetAddress.getByName("localhost").getCanonicalHostName(),
					port, "proxy", "basic");
			ICredentialStore store = (ICredentialStore) CredentialProvider.get();
			store.addCredential(scope, new UserPasswordCredential("user", Secret.hide("bad".toCharArray())));
			// The request goes through the proxy picked by the default selector, so the proxy's
			// 407 is the final status once the stored credential is refused.
			assertEquals(407, status(new StandardHttpClientBuilder().build(), "http://target.invalid/"));
			assertNull(store.getCredential(scope));
		} finally {
			ProxySelector.setDefault(previous);
			proxy.stop(0);
		}
	}

	@Test
	void credentialsAreMappedForTheScheme() throws Exception {
		// A fresh provider keeps this test apart from the shared store used by the other tests.
		CredentialProvider store = new CredentialProvider();
		CredentialCredentialsProvider provider = new CredentialCredentialsProvider(store);
		String host = InetAddress.getByName("localhost").getCanonicalHostName();
		Secret password = Secret.hide("pw".toCharArray());
		// Ports 80 to 82 hold three cases: a user/password credential in an NTLM scope, one in a
		// basic scope, and an NT credential in a basic scope. Port 83 has none.
		store.addCredential(new HttpCredentialScope(host, 80, "r", "ntlm"), new UserPasswordCredential("u", password));
		store.addCredential(new HttpCredentialScope(host, 81, "r", "basic"), new UserPasswordCredential("u", password));
		store.addCredential(new HttpCredentialScope(host, 82, "r", "basic"), new NTCredential("u", password, "dom"));

		// For NTLM, a user/password credential becomes NTCredentials with an empty domain.
		assertEquals("", ((NTCredentials) provider.getCredentials(new AuthScope("localhost", 80, "r", "NTLM"))).getDomain());
		Credentials basic = provider.getCredentials(new AuthScope("localhost", 81, "r", "Basic"));
		assertEquals("pw", ((UsernamePasswordCredentials) basic).getPassword());
		// An NT credential stays NTCredentials even for basic, with its domain upper-cased. The
		// scheme matches regardless of case, as "Basic" above also shows.
		assertEquals("DOM", ((NTCredentials) provider.getCredentials(new AuthScope("localhost", 82, "r", "basic"))).getDomain());
		// A scope with no stored credential yields null.
		assertNull(provider.getCredentials(new AuthScope("localhost", 83, "r", "basic")));
	}
}
