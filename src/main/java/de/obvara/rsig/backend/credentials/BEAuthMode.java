package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class representing the kind of signature service that can be used for a credential.
 * 
 * @see BECredentialServiceProvider
 */
public enum BEAuthMode {

	/**
	 * An authorization mode with implicit authentication.
	 * <p>
	 * This requires a single call to <code>credentials/authorize</code> to retrieve the {@link BEAuthorizeResponse}.
	 */
	@JsonProperty("implicit")
	IMPLICIT,

	/**
	 * An authorization mode with explicit OAuth2 server side authentication.
	 * <p>
	 * This requires a call to <code>auth/login</code> to retrieve the {@link BELoginResponse} and subsequent
	 * <code>credentials/authorize</code> calls to retrieve the {@link BEAuthorizeResponse}.
	 */
	@JsonProperty("explicit")
	EXPLICIT,

	/**
	 * An authorization mode with explicit OAuth2 local authentication.
	 * <p>
	 * This requires a call to <code>oauth2/authorize</code> to retrieve the <code>code</code>, a call to
	 * <code>oauth2/token</code> to retrieve the {@link BELoginResponse} and  subsequent <code>credentials/authorize</code> calls
	 * to retrieve the {@link BEAuthorizeResponse}.
	 */
	@JsonProperty("oauth2code")
	OAUTH2_CODE;
}
