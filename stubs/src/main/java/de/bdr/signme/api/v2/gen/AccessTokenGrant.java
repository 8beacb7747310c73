/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

import java.util.List;

public class AccessTokenGrant {

	private final boolean needsStep2;

	private final List<byte[]> authenticationData;

	public AccessTokenGrant(boolean needsStep2, List<byte[]> authenticationData) {
		this.needsStep2 = needsStep2;
		this.authenticationData = authenticationData;
	}

	public List<byte[]> getAuthenticationData() {
		return authenticationData;
	}

	public boolean isNeedsStep2() {
		return needsStep2;
	}
}
