/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

/**
 * The identity found: a person, or nothing. The stand-in knows no organizations.
 */
public class GetIdentityResponse {

	private final Person person;

	public GetIdentityResponse(Person person) {
		this.person = person;
	}

	public Object getOrganization() {
		return null;
	}

	public Person getPerson() {
		return person;
	}
}
