/*
 * Carries the inputs of a token revocation: the token to revoke and a hint naming its kind. The
 * servlet request and client data are held by the base class.
 */
package de.obvara.rsig.backend.auth;

import de.obvara.rsig.backend.common.BERequest;

import javax.servlet.http.HttpServletRequest;

public class BERevokeRequest extends BERequest {

	/**
	 * With only the servlet request, the hint, the token and the client data all stay null.
	 */
	public BERevokeRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}
	
	public BERevokeRequest(HttpServletRequest httpServletRequest, BETokenTypeHint tokenTypeHint, String token, String clientData) {
		super(httpServletRequest, clientData);
		this.tokenTypeHint = tokenTypeHint;
		this.token = token;
	}

	private BETokenTypeHint tokenTypeHint;
	
	private String token;

	public BETokenTypeHint getTokenTypeHint() {
		return tokenTypeHint;
	}
	
	public String getToken() {
		return token;
	}
}
