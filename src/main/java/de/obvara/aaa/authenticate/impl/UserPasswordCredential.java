/*
 * Immutable pair of user name and password; the password is held as a Secret and getPassword
 * returns that same reference.
 */
package de.obvara.aaa.authenticate.impl;

import de.obvara.aaa.authenticate.api.ICredential;
import de.obvara.tools.crypto.Secret;

/**
 * A user name and its password.
 */
public class UserPasswordCredential implements ICredential {

	private final String user;

	private final Secret password;

	public UserPasswordCredential(String user, Secret password) {
		this.user = user;
		this.password = password;
	}

	public Secret getPassword() {
		return password;
	}

	public String getUser() {
		return user;
	}
}
