/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class RegisterIdentity {

	private boolean suppressConfirmationEmail;

	private Person person;

	public Person getPerson() {
		return person;
	}

	public boolean isSuppressConfirmationEmail() {
		return suppressConfirmationEmail;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public void setSuppressConfirmationEmail(boolean value) {
		this.suppressConfirmationEmail = value;
	}
}
