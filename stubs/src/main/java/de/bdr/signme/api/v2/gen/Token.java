/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class Token {

	private final String certificateId;

	public Token(String certificateId) {
		this.certificateId = certificateId;
	}

	public String getCertificateId() {
		return certificateId;
	}
}
