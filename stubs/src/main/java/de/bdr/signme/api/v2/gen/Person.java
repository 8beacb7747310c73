/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

/**
 * Holds a user's data, filled in through setters; only the user name, email address and
 * verification state can be read back, and toString shows whether a password is set, not the
 * password.
 */
public class Person {

	private String username;

	private String passwd;

	private String familyNames;

	private String givenNames;

	private String emailAddress;

	private String mobilePhoneNumber;

	private String preferredLanguage;

	private boolean indoctrination;

	private IdentityVerificationState identityVerificationState;

	public String getEmailAddress() {
		return emailAddress;
	}

	public IdentityVerificationState getIdentityVerificationState() {
		return identityVerificationState;
	}

	public String getUsername() {
		return username;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setFamilyNames(String familyNames) {
		this.familyNames = familyNames;
	}

	public void setGivenNames(String givenNames) {
		this.givenNames = givenNames;
	}

	public void setIdentityVerificationState(IdentityVerificationState value) {
		this.identityVerificationState = value;
	}

	public void setIndoctrination(boolean indoctrination) {
		this.indoctrination = indoctrination;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setPreferredLanguage(String preferredLanguage) {
		this.preferredLanguage = preferredLanguage;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		return "Person " + username + " (" + givenNames + " " + familyNames + ", " + emailAddress + ", "
				+ mobilePhoneNumber + ", " + preferredLanguage + ", indoctrination " + indoctrination + ", "
				+ identityVerificationState + ", password " + (passwd == null ? "unset" : "set") + ")";
	}
}
