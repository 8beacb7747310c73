/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class VersionAndDate {

	private final String version;

	private final String date;

	public VersionAndDate(String version, String date) {
		this.version = version;
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public String getVersion() {
		return version;
	}
}
