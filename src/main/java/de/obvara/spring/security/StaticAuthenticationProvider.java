/*
 * Accepts a StaticAuthenticationToken unchanged as its own authentication result. For any other
 * token type it returns null, which lets ProviderManager try the next provider.
 */
package de.obvara.spring.security;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

public class StaticAuthenticationProvider implements AuthenticationProvider {

	@Override
	public Authentication authenticate(Authentication authentication)
			throws AuthenticationException {
		// Checking supports here as well keeps a direct call with a foreign token from returning
		// that token.
		if (!supports(authentication.getClass())) {
			return null;
		}
		return authentication;
	}

	@Override
	public boolean supports(Class<?> authentication) {
		return (StaticAuthenticationToken.class.isAssignableFrom(authentication));
	}

}
