package de.obvara.spring.security;

import de.obvara.aaa.authenticate.api.IAuthentication;
import de.obvara.aaa.authenticate.api.IAuthenticationProvider;
import de.obvara.aaa.authenticate.api.IAuthority;
import de.obvara.aaa.authenticate.impl.CommonAuthentication;

import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Connect the IAuthenticationProvider API to the Spring authentication system.
 *
 */
public class SpringAuthenticationProvider implements IAuthenticationProvider {

	/**
	 * Wraps the Spring Authentication of the current context. The wrapped value may be null when
	 * no one is logged in.
	 */
	static class SpringAuthentication extends CommonAuthentication {

		private final Authentication authentication;

		public SpringAuthentication(Authentication authentication) {
			this.authentication = authentication;
		}

		public Authentication getAuthentication() {
			return authentication;
		}

		@Override
		public Collection<? extends IAuthority> getAuthorities() {
			if (authentication == null) {
				return Collections.emptyList();
			}
			// Each GrantedAuthority is exposed through SpringAuthority; the resulting list cannot
			// be modified.
			return authentication.getAuthorities().stream()
					.map(auth -> new SpringAuthority(auth)).toList();
		}

		@Override
		public boolean isAuthenticated() {
			// A missing authentication counts as not authenticated rather than raising an error.
			return authentication != null && authentication.isAuthenticated();
		}

	}

	/**
	 * Exposes a granted authority's string, such as "ROLE_USER", as the IAuthority id.
	 */
	static class SpringAuthority implements IAuthority {

		private final GrantedAuthority authority;

		public SpringAuthority(GrantedAuthority authority) {
			this.authority = authority;
		}

		public String getId() {
			return authority.getAuthority();
		}

	}

	@Override
	public IAuthentication getAuthentication() {
		// Reads the context bound to the current thread under the holder's default strategy.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// Always returns a wrapper, never null, even when the context holds no authentication.
		return new SpringAuthentication(authentication);
	}

	@Override
	public void setAuthentication(IAuthentication authentication) {
		if (authentication == null) {
			// Null clears the current authentication.
			SecurityContextHolder.getContext().setAuthentication(null);
		} else {
			// Only wrappers produced by getAuthentication can be written back; this class has no
			// way to convert any other IAuthentication implementation.
			if (!(authentication instanceof SpringAuthentication)) {
				throw new IllegalArgumentException("SpringAuthentication expected");
			}
			SpringAuthentication springAuthentication = (SpringAuthentication) authentication;
			SecurityContextHolder.getContext()
					.setAuthentication(springAuthentication.getAuthentication());
		}
	}

}
