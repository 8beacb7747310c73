package de.obvara.aaa.authenticate.api;

/**
 * A right (role, permission...) granted to an authentication.
 */
public interface IAuthority {

	public String getId();
}
