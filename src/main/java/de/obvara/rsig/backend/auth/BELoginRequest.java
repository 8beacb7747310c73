/*
 * Carries the inputs of a login call. The servlet request and client data go to the base class,
 * while the refresh token and remember-me flag are kept here for whoever handles the login.
 */
package de.obvara.rsig.backend.auth;

import de.obvara.rsig.backend.common.BERequest;

import javax.servlet.http.HttpServletRequest;

public class BELoginRequest extends BERequest {

	/**
	 * Built from the servlet request alone, the refresh token stays null, remember-me stays false
	 * and client data stays null.
	 */
	public BELoginRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}
	
	public BELoginRequest(HttpServletRequest httpServletRequest, String refreshToken, boolean rememberMe, String clientData) {
		super(httpServletRequest, clientData);
		this.refreshToken = refreshToken;
		this.rememberMe = rememberMe;
	}

	private String refreshToken;
	
	private boolean rememberMe;

	public String getRefreshToken() {
		return refreshToken;
	}
	
	public boolean isRememberMe() {
		return rememberMe;
	}
}
