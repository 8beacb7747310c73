package de.obvara.spring.security.scim;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;

import de.obvara.tools.jaxrs.logging.LoggingFeature;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.springframework.core.convert.converter.Converter;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.oauth2.core.OAuth2AuthenticatedPrincipal;
import org.springframework.security.oauth2.server.resource.introspection.OAuth2IntrospectionAuthenticatedPrincipal;
import org.springframework.security.oauth2.server.resource.introspection.OAuth2IntrospectionException;
import org.springframework.security.oauth2.server.resource.introspection.OpaqueTokenIntrospector;
import org.springframework.util.Assert;

/**
 * An implementation of an {@link OpaqueTokenIntrospector} that verifies and introspects a
 * SCIM token using an SCIM endpoint. Opaque tokens are validated against an endpoint,
 * rather than been locally decoded as in the case of JWT based tokens.
 * 
 * OpaqueScimTokenIntrospector receives an SCIM bearer access token and makes the call to
 * the SCIM endpoint to validate the token. The endpoint response must be a JSON object.
 */
public class OpaqueScimTokenIntrospector implements OpaqueTokenIntrospector {

	/**
	 * This claim is attached to the result and contains the original non-decoded SCIM
	 * information.
	 */
	private static final String CLAIM_SCIM = "scim"; //$NON-NLS-1$

	private final ILogger Log = PACKAGE.Log;

	private String introspectionUri;

	private Client client;

	private HostnameVerifier hostnameVerifier;

	private SSLContext sslContext;

	private Converter<Map<String, Object>, Collection<GrantedAuthority>> grantedAuthoritiesConverter;

	public OpaqueScimTokenIntrospector(String introspectionUri) {
		Assert.notNull(introspectionUri, "introspectionUri cannot be null");
		this.introspectionUri = introspectionUri;
	}

	/**
	 * Let's pretend that this SCIM endpoint is an OIDC provider and create the attributes
	 * a well behaved OIDC provider should provide in order to make the rest of the
	 * machinery happy. We take care to keep the normalized "scim" namespace and provide
	 * "just" the claims. When we place something in OAuth2AuthenticatedPrincipal we do it
	 * as attributes accessible by getAttributes.
	 * 
	 * @param scimData
	 *            the data returned by the SCIM endpoint
	 * @return the principal carrying the derived claims and authorities
	 */
	protected OAuth2AuthenticatedPrincipal convertClaimsSet(Map<String, Object> scimData) {
		// Standard claims are put first and scimData is merged last, so a SCIM attribute with the
		// same key (for example "exp" or "iss") replaces the derived value.
		Map<String, Object> claims = new HashMap<>();
		Instant issueTime = Instant.now();
		// The expiry is synthesized, not taken from the endpoint: iat T always gives exp T plus
		// 300 seconds.
		Instant expireTime = issueTime.plus(5, ChronoUnit.MINUTES);
		//
		// OIDC standard claims
		//
		// issuer
		claims.put("iss", getIntrospectionUri()); //$NON-NLS-1$
		// exp, iat and nbf are stored as Instant values, not epoch numbers.
		claims.put("exp", expireTime); //$NON-NLS-1$
		claims.put("iat", issueTime); //$NON-NLS-1$
		claims.put("nbf", issueTime); //$NON-NLS-1$
		// A fresh random jti is created per introspection, so two calls with the same token get
		// different ids.
		claims.put("jti", UUID.randomUUID().toString()); //$NON-NLS-1$
		//
		claims.put("sub", scimData.get("id")); //$NON-NLS-1$ //$NON-NLS-2$
		//
		// a claim to provide the scim specific data as is
		claims.put(CLAIM_SCIM, scimData);
		//
		// -----------------------------------------------------------------------------
		//
		// custom claims
		claims.putAll(scimData);
		// Authorities are derived from the raw SCIM map, not from the merged claims.
		Collection<GrantedAuthority> authorities;
		// Without a converter the principal carries no authorities.
		if (getGrantedAuthoritiesConverter() == null) {
			authorities = Collections.emptyList();
		} else {
			authorities = getGrantedAuthoritiesConverter().convert(scimData);
		}
		return new OAuth2IntrospectionAuthenticatedPrincipal(claims, authorities);
	}

	/**
	 * The SSL context and hostname verifier only take effect if set before the client is built.
	 * Later changes need initialize() to apply.
	 */
	protected Client createClient() {
		ClientBuilder builder = ClientBuilder.newBuilder();
		if (this.getSslContext() != null) {
			builder.sslContext(getSslContext());
		}
		if (this.getHostnameVerifier() != null) {
			builder.hostnameVerifier(getHostnameVerifier());
		}
		// The Jackson provider is what lets readEntity map the JSON body to a Map. Traffic is
		// logged at DEBUG level with payload text.
		return builder.build().register(new JacksonJaxbJsonProvider())
				.register(new LoggingFeature(Log, Level.DEBUG, LoggingFeature.Verbosity.PAYLOAD_TEXT, 10000));
	}

	/**
	 * Built lazily on first use. initialize() replaces it eagerly.
	 */
	protected Client getClient() {
		if (client == null) {
			client = createClient();
		}
		return client;
	}

	public Converter<Map<String, Object>, Collection<GrantedAuthority>> getGrantedAuthoritiesConverter() {
		return grantedAuthoritiesConverter;
	}

	public HostnameVerifier getHostnameVerifier() {
		return hostnameVerifier;
	}

	/**
	 * Get the introspection uri.
	 * 
	 * @return introspection uri
	 */
	public String getIntrospectionUri() {
		return introspectionUri;
	}

	public SSLContext getSslContext() {
		return sslContext;
	}

	/**
	 * Always rebuilds the client, picking up the current SSL settings.
	 */
	public void initialize() {
		client = createClient();
	}

	/**
	 * Introspect and validate the opaque OAuth 2.0 Bearer Token.
	 * 
	 * @param token the bearer token to introspect
	 * @return the token attributes
	 */
	public OAuth2AuthenticatedPrincipal introspect(String token) {

		// validateToken throws on any non-2xx status, so conversion only ever sees successful
		// responses.
		Map<String, Object> scimData = validateToken(token);

		return convertClaimsSet(scimData);
	}

	protected WebTarget introspectionTarget() {
		return getClient().target(getIntrospectionUri());
	}

	public void setGrantedAuthoritiesConverter(
			Converter<Map<String, Object>, Collection<GrantedAuthority>> grantedAuthoritiesConverter) {
		this.grantedAuthoritiesConverter = grantedAuthoritiesConverter;
	}

	public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
		this.hostnameVerifier = hostnameVerifier;
	}

	public void setSslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	//
	// This is very specific to SCIM, do not reuse as is.
	protected Map<String, Object> validateToken(String token) {
		WebTarget target = introspectionTarget();
		// The caller's own token is sent as the bearer credential of a GET to the introspection
		// uri.
		Invocation.Builder builder = target.request().header("Authorization", "Bearer " + token); //$NON-NLS-1$ //$NON-NLS-2$
		Response response = builder.get();
		// Any 2xx status is accepted, and the body is read as a JSON object map.
		if (response.getStatusInfo().getFamily().equals(Response.Status.Family.SUCCESSFUL)) {
			return response.readEntity(Map.class);
		}
		// The message carries the status, the target URI and the reason phrase.
		String message = "error " + response.getStatus() //$NON-NLS-1$
				+ " calling introspection endpoint '" + target.getUri() + "', " + response.getStatusInfo().getReasonPhrase(); //$NON-NLS-1$ //$NON-NLS-2$
		response.close();
		throw new OAuth2IntrospectionException(message);
	}
}
