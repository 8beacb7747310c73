/*
 * Keys an HTTP credential by host, port, realm and scheme. Case is normalized once in the
 * constructor, so equals and hashCode compare the stored fields directly and stay consistent with
 * each other.
 */
package de.obvara.tools.http.authenticate;

import de.obvara.aaa.authenticate.api.ICredentialScope;

import java.util.Locale;
import java.util.Objects;

/**
 * The scope of an HTTP credential: host, port, realm and authentication scheme. Host and scheme
 * compare case-insensitively.
 */
public class HttpCredentialScope implements ICredentialScope {

	private final String host;

	private final int port;

	private final String realm;

	private final String scheme;

	public HttpCredentialScope(String host, int port, String realm, String scheme) {
		// Host is lower-cased and scheme upper-cased with the root locale, so hosts "Web" and
		// "WEB" give equal scopes; realm keeps its case and compares case-sensitively.
		this.host = host == null ? null : host.toLowerCase(Locale.ROOT);
		this.port = port;
		this.realm = realm;
		this.scheme = scheme == null ? null : scheme.toUpperCase(Locale.ROOT);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof HttpCredentialScope)) {
			return false;
		}
		HttpCredentialScope other = (HttpCredentialScope) obj;
		// Two null hosts, realms or schemes count as equal.
		return port == other.port && Objects.equals(host, other.host) && Objects.equals(realm, other.realm)
				&& Objects.equals(scheme, other.scheme);
	}

	@Override
	public int hashCode() {
		return Objects.hash(host, port, realm, scheme);
	}

	@Override
	public String toString() {
		return scheme + " " + host + ":" + port + " '" + realm + "'";
	}
}
