/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class RedirectURLs {

	private String redirectURLOnOk;

	private String redirectURLOnFail;

	private String redirectURLOnCancel;

	public String getRedirectURLOnCancel() {
		return redirectURLOnCancel;
	}

	public String getRedirectURLOnFail() {
		return redirectURLOnFail;
	}

	public String getRedirectURLOnOk() {
		return redirectURLOnOk;
	}

	public void setRedirectURLOnCancel(String value) {
		this.redirectURLOnCancel = value;
	}

	public void setRedirectURLOnFail(String value) {
		this.redirectURLOnFail = value;
	}

	public void setRedirectURLOnOk(String value) {
		this.redirectURLOnOk = value;
	}
}
