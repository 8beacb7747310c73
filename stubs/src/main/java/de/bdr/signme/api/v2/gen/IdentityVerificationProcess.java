/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class IdentityVerificationProcess {

	private final String identityVerificationProcessId;

	private final String identityVerificationProcessURL;

	public IdentityVerificationProcess(String id, String url) {
		this.identityVerificationProcessId = id;
		this.identityVerificationProcessURL = url;
	}

	public String getIdentityVerificationProcessId() {
		return identityVerificationProcessId;
	}

	public String getIdentityVerificationProcessURL() {
		return identityVerificationProcessURL;
	}
}
