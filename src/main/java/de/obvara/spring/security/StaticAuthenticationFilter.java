/*
 * For each request, puts a fixed, already-authenticated token into the security context before
 * passing the request down the chain, overwriting any authentication set earlier. The token is
 * built from the configured principal and authorities, plus request details from the details
 * source. The authorities must be set and non-empty before the first request, and the principal
 * must not be null or "", because the token constructor rejects such values and each request would
 * then fail.
 */
package de.obvara.spring.security;

import java.io.IOException;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.util.Assert;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * This filter installs a static authentication into the security context.
 *
 */
public class StaticAuthenticationFilter extends OncePerRequestFilter {

	/**
	 * The default source records request details such as the remote address and session id; the
	 * setter refuses null.
	 */
	private AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource = new WebAuthenticationDetailsSource();
	/**
	 * Null until configured; StaticAuthenticationToken rejects a null or empty list when it is
	 * built.
	 */
	private List<SimpleGrantedAuthority> authorities;
	/**
	 * Default principal "static"; it must stay neither null nor an empty string.
	 */
	private Object principal = "static";

	/**
	 * Hook that is always true here, so every request overwrites the context; a subclass can
	 * return false to keep an existing authentication.
	 */
	protected boolean authenticationIsRequired() {
		return true;
	}

	/**
	 * A new token is built per request, so the details reflect that request while principal and
	 * authorities stay the same.
	 */
	protected Authentication createAuthentication(HttpServletRequest request) {
		StaticAuthenticationToken auth = new StaticAuthenticationToken(principal,
				getAuthorities());
		auth.setDetails(authenticationDetailsSource.buildDetails(request));
		return auth;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
			FilterChain chain) throws ServletException, IOException {
		// When the hook returns false, the context is left untouched.
		if (authenticationIsRequired()) {
			Authentication authentication = createAuthentication(request);
			SecurityContextHolder.getContext().setAuthentication(authentication);
		}
		// The chain always continues; this filter never rejects a request itself.
		chain.doFilter(request, response);
	}

	public AuthenticationDetailsSource<HttpServletRequest, ?> getAuthenticationDetailsSource() {
		return authenticationDetailsSource;
	}

	public List<SimpleGrantedAuthority> getAuthorities() {
		return authorities;
	}

	public Object getPrincipal() {
		return principal;
	}

	/**
	 * The source of authentication details, must not be null.
	 *
	 *
	 * @param authenticationDetailsSource
	 */
	public void setAuthenticationDetailsSource(
			AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource) {
		Assert.notNull(authenticationDetailsSource, "AuthenticationDetailsSource required");
		this.authenticationDetailsSource = authenticationDetailsSource;
	}

	public void setAuthorities(List<SimpleGrantedAuthority> authorities) {
		this.authorities = authorities;
	}

	public void setPrincipal(Object principal) {
		this.principal = principal;
	}
}
