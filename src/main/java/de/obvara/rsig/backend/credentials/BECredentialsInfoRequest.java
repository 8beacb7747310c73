/*
 * Carries the inputs of a credential info call: which credential, how much certificate data to
 * return and the preferred language. The servlet request and client data are held by the base
 * class.
 */
package de.obvara.rsig.backend.credentials;

import de.obvara.rsig.backend.common.BERequest;

import javax.servlet.http.HttpServletRequest;

/**
 * A class representing the input to the <code>credential/info</code> service request.
 * 
 * @see BECredentialServiceProvider#getCredentialInfo(de.obvara.rsig.backend.common.BERequest)
 */
public class BECredentialsInfoRequest extends BERequest {

	public BECredentialsInfoRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}
	
	/**
	 * The certificate option decides how much certificate output the response carries, none, the
	 * single end-entity certificate or the whole chain, and it may be null when built this way.
	 */
	public BECredentialsInfoRequest(HttpServletRequest httpServletRequest, String credentialId,
			BECertificateOption certificateOption, String lang, String clientData) {
		super(httpServletRequest, clientData);
		this.credentialId = credentialId;
		this.certificateOption = certificateOption;
		this.lang = lang;
	}

	private String credentialId;
	
	private BECertificateOption certificateOption;
	
	/**
	 * Language tag passed through unchanged; the response repeats it as its own lang value.
	 */
	private String lang;

	public String getCredentialId() {
		return credentialId;
	}

	public BECertificateOption getCertificateOption() {
		return certificateOption;
	}
	
	public String getLang() {
		return lang;
	}
}
