/*
 * Answers a credential info call by wrapping one credential description and a language. Every
 * getter except getLang forwards to the wrapped credential, which presents its fields flat at the
 * response level.
 */
package de.obvara.rsig.backend.credentials;

import de.obvara.rsig.backend.common.BEResponse;

/**
 * A class representing the result of the <code>credential/info</code> service request.
 * 
 * @see BECredentialServiceProvider#getCredentialInfo(de.obvara.rsig.backend.common.BERequest)
 */
public class BECredentialsInfoResponse extends BEResponse {

	/**
	 * The credential is stored without copying, so the getters always show its current state.
	 */
	public BECredentialsInfoResponse(BECredentialInfo credentialInfo, String lang) {
		this.credentialInfo = credentialInfo;
		this.lang = lang;
	}

	private BECredentialInfo credentialInfo;
	
	private String lang;

	/**
	 * A null credential makes this getter and every other forwarding getter throw a
	 * NullPointerException; only getLang still works.
	 */
	public String getId() {
		return credentialInfo.getId();
	}
	
	public String getDescription() {
		return credentialInfo.getDescription();
	}
	
	public BEKeyInfo getKeyInfo() {
		return credentialInfo.getKeyInfo();
	}
	
	public BECertificateInfo getCertInfo() {
		return credentialInfo.getCertInfo();
	}
	
	public BEAuthMode getAuthMode() {
		return credentialInfo.getAuthMode();
	}
	
	public BEPinInfo getPinInfo() {
		return credentialInfo.getPinInfo();
	}
	
	public BEOtpInfo getOtpInfo() {
		return credentialInfo.getOtpInfo();
	}
	
	public BEScal getScal() {
		return credentialInfo.getScal();
	}
	
	public int getMultisign() {
		return credentialInfo.getMultisign();
	}
	
	public String getLang() {
		return lang;
	}
}
