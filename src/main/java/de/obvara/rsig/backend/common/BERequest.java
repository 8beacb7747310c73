/*
 * Holds the servlet request behind a backend call together with optional client data. It exposes a
 * few servlet lookups by forwarding each one to that request. Subclasses pass both values to the
 * two-argument constructor, or only the request to the one-argument constructor, which leaves
 * client data null.
 */
package de.obvara.rsig.backend.common;

import java.security.Principal;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * A class providing the context and parameters of a request.
 * 
 */
public abstract class BERequest {
	
	protected BERequest(HttpServletRequest httpServletRequest, String clientData) {
		// Chains to the one-argument constructor first, so the request is stored before the client
		// data.
		this(httpServletRequest);
		this.clientData = clientData;
	}
	
	protected BERequest(HttpServletRequest httpServletRequest) {
		this.httpServletRequest = httpServletRequest;
	}

	private HttpServletRequest httpServletRequest;
	
	private String clientData;

	public HttpServletRequest getHttpServletRequest() {
		return httpServletRequest;
	}

	/**
	 * Each forwarding accessor dereferences the stored request, so an instance built with a null
	 * request throws a NullPointerException here.
	 */
	public Object getAttribute(String name) {
		return httpServletRequest.getAttribute(name);
	}
	
	public Cookie[] getCookies() {
		return httpServletRequest.getCookies();
	}

	public String getHeader(String name) {
		return httpServletRequest.getHeader(name);
	}
	
	public Principal getUserPrincipal() {
		return httpServletRequest.getUserPrincipal();
	}

	public String getClientData() {
		return clientData;
	}
}
