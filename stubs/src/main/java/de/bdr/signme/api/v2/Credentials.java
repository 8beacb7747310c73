/*
 * Stand-in for the sign-me service client SDK (not served by any registry): the partner's login
 * data, checked by the in-process service of SignMeApiV2Client.
 */
package de.bdr.signme.api.v2;

public class Credentials {

	final String role;

	final String user;

	final String password;

	Credentials(String role, String user, String password) {
		this.role = role;
		this.user = user;
		this.password = password;
	}

}
