/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class RegistrationProcess {

	private final String registrationProcessURL;

	public RegistrationProcess(String registrationProcessURL) {
		this.registrationProcessURL = registrationProcessURL;
	}

	public String getRegistrationProcessURL() {
		return registrationProcessURL;
	}
}
