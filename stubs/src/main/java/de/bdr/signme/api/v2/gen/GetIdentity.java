/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class GetIdentity {

	private IdentitySelector identitySelector;

	public IdentitySelector getIdentitySelector() {
		return identitySelector;
	}

	public void setIdentitySelector(IdentitySelector identitySelector) {
		this.identitySelector = identitySelector;
	}
}
