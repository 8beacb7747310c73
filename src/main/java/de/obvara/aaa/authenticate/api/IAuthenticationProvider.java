package de.obvara.aaa.authenticate.api;

/**
 * Gives access to the authentication of the current caller.
 */
public interface IAuthenticationProvider {

	public IAuthentication getAuthentication();

	public void setAuthentication(IAuthentication authentication);
}
