package de.obvara.aaa.authenticate.api;

import java.util.Collection;

/**
 * The authentication of the current caller.
 */
public interface IAuthentication {

	public Collection<? extends IAuthority> getAuthorities();

	public boolean isAuthenticated();
}
