/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public enum TokenCapability {
	SIGNATURE_BASIC, SIGNATURE_ADVANCED, SIGNATURE_QUALIFIED, SEALING_QUALIFIED;

	public static TokenCapability fromValue(String value) {
		return valueOf(value);
	}
}
