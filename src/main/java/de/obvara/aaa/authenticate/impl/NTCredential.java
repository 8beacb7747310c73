/*
 * Adds a domain to the user and password kept by UserPasswordCredential; the domain is set once
 * and may be null.
 */
package de.obvara.aaa.authenticate.impl;

import de.obvara.tools.crypto.Secret;

/**
 * A Windows domain user and its password.
 */
public class NTCredential extends UserPasswordCredential {

	private final String domain;

	public NTCredential(String user, Secret password, String domain) {
		super(user, password);
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}
}
