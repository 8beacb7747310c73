/*
 * Authentication token holding a fixed principal and an empty credential. The one-argument
 * constructor makes an unauthenticated token, while the constructor with authorities demands a
 * non-empty collection and marks the token authenticated.
 */
package de.obvara.spring.security;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.util.Assert;

public class StaticAuthenticationToken extends AbstractAuthenticationToken {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the principal is not serialized and is null after deserialization.
	 */
	private final transient Object principal;

	public StaticAuthenticationToken(Object principal) {
		super(null);
		// Rejects only null and the empty String; other objects are accepted as they are.
		if ((principal == null) || "".equals(principal)) {
			throw new IllegalArgumentException("principal cannot be null or empty");
		}
		this.principal = principal;
		setAuthenticated(false);
	}

	public StaticAuthenticationToken(Object principal,
			Collection<? extends GrantedAuthority> authorities) {
		super(authorities);
		if ((principal == null) || "".equals(principal)) {
			throw new IllegalArgumentException("principal cannot be null or empty");
		}
		// Checked after super has stored the authorities; a null or empty collection throws
		// IllegalArgumentException.
		Assert.notEmpty(authorities, "authorities cannot be null or empty");
		this.principal = principal;
		setAuthenticated(true);
	}

	@Override
	public Object getCredentials() {
		// The token carries no secret, so credentials are always the empty string.
		return "";
	}

	@Override
	public Object getPrincipal() {
		return this.principal;
	}

}
