/*
 * Holds the state of one sign-me backend signing run: its own account, client, callback URL,
 * client data, hashes and credential. Username, signature level, redirect parameter, interactions
 * and challenge signer are read from and written to a wrapped SignMePortalGuardedSignActivity. The
 * wrapped activity must be set before any delegating method is called and before a non-null
 * credential is set, since those calls dereference it.
 */
package de.obvara.csc.v0.backend.bdr.signme.plain;

import de.bdr.signme.api.v2.ECDSAChallengeSigner;
import de.obvara.security.signme.activity.SignMePortalGuardedSignActivity;
import de.obvara.security.signme.common.ISignMeLevel;
import de.obvara.tools.activity.CommonActivity;
import de.obvara.tools.activity.IInteraction;

import java.util.List;

public class SignMeBackendActivity extends CommonActivity {

	private SignMePortalGuardedSignActivity signMePortalGuardedSignActivity;

	private SignMeCredential credential;

	/**
	 * Kept as the list reference passed in; it is not copied.
	 */
	private List<byte[]> hashes;

	private String accountId;

	private String clientId;

	private String callbackUrl;

	private Object clientData;

	public IInteraction enterRegistrationInteraction() {
		return signMePortalGuardedSignActivity.enterRegistrationInteraction();
	}

	public IInteraction enterVerificationInteraction() {
		return signMePortalGuardedSignActivity.enterVerificationInteraction();
	}

	public String getAccountId() {
		return accountId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public ECDSAChallengeSigner getChallengeSigner() {
		return signMePortalGuardedSignActivity.getChallengeSigner();
	}

	public Object getClientData() {
		return clientData;
	}

	public String getClientId() {
		return clientId;
	}

	public SignMeCredential getCredential() {
		return credential;
	}

	public List<byte[]> getHashes() {
		return hashes;
	}

	public String getRegistrationInteractionUrl() {
		return signMePortalGuardedSignActivity.getRegistrationInteractionUrl();
	}

	public ISignMeLevel getSignatureLevel() {
		return signMePortalGuardedSignActivity.getSignatureLevel();
	}

	public SignMePortalGuardedSignActivity getSignMePortalGuardedSignActivity() {
		return signMePortalGuardedSignActivity;
	}

	public String getUsername() {
		return signMePortalGuardedSignActivity.getUsername();
	}

	public String getVerificationInteractionUrl() {
		return signMePortalGuardedSignActivity.getVerificationInteractionUrl();
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Stored only on the wrapped activity as its redirect parameter value; this class keeps no
	 * copy and offers no getter for it.
	 */
	public void setCallbackState(String callbackState) {
		signMePortalGuardedSignActivity.setRedirectParamValue(callbackState);
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setClientData(Object clientData) {
		this.clientData = clientData;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * A non-null credential pushes its user id and level into the wrapped activity; null only
	 * clears the local field and leaves the wrapped username and level as they were.
	 */
	public void setCredential(SignMeCredential credential) {
		this.credential = credential;
		if (credential != null) {
			signMePortalGuardedSignActivity.setUsername(credential.getUserId());
			signMePortalGuardedSignActivity.setSignatureLevel(credential.getLevel());
		}
	}

	public void setHashes(List<byte[]> hashes) {
		this.hashes = hashes;
	}

	/**
	 * Writes straight to the wrapped activity, so it can override the level copied from the
	 * credential, after which getSignatureLevel and getCredential().getLevel() differ.
	 */
	public void setSignatureLevel(ISignMeLevel signatureLevel) {
		signMePortalGuardedSignActivity.setSignatureLevel(signatureLevel);
	}

	public void setSignMePortalGuardedSignActivity(SignMePortalGuardedSignActivity signMePortalGuardedSignActivity) {
		this.signMePortalGuardedSignActivity = signMePortalGuardedSignActivity;
	}

}
