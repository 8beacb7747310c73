/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

/**
 * What stands between a user and signing at a signature type. The stand-in keeps no passwords,
 * coins or terms, so those flags never block.
 */
public class SignerStatus {

	private final boolean signerExisting;

	private final boolean signingPossible;

	private final boolean signerEmailAddressNeedsConfirmation;

	private final String activeIdentityVerficationProcessId;

	private final String activeIdentityVerficationProcessURL;

	public SignerStatus(boolean signerExisting, boolean signingPossible, boolean emailNeedsConfirmation,
			String activeVerificationId, String activeVerificationURL) {
		this.signerExisting = signerExisting;
		this.signingPossible = signingPossible;
		this.signerEmailAddressNeedsConfirmation = emailNeedsConfirmation;
		this.activeIdentityVerficationProcessId = activeVerificationId;
		this.activeIdentityVerficationProcessURL = activeVerificationURL;
	}

	public String getActiveIdentityVerficationProcessId() {
		return activeIdentityVerficationProcessId;
	}

	public String getActiveIdentityVerficationProcessURL() {
		return activeIdentityVerficationProcessURL;
	}

	public boolean isCoinBalanceSufficient() {
		return true;
	}

	public boolean isSignerEmailAddressNeedsConfirmation() {
		return signerEmailAddressNeedsConfirmation;
	}

	public boolean isSignerExisting() {
		return signerExisting;
	}

	public boolean isSignerNeedsIdentificationAndTokenCreation() {
		return signerExisting && !signingPossible;
	}

	public boolean isSignerNeedsToAgreeToTermsAndConditions() {
		return false;
	}

	public boolean isSignerPasswordNeedsChangeOfInitPassword() {
		return false;
	}

	public boolean isSignerPasswordNeedsReset() {
		return false;
	}

	public boolean isSigningPossible() {
		return signingPossible;
	}
}
