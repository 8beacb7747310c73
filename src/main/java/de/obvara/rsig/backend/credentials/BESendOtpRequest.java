/*
 * Carries the input of a send-OTP call, which is only the credential id. The servlet request and
 * client data are held by the base class.
 */
package de.obvara.rsig.backend.credentials;

import de.obvara.rsig.backend.common.BERequest;

import javax.servlet.http.HttpServletRequest;

/**
 * A class representing the input to the <code>credential/sendOTP</code> service request.
 * 
 * @see BECredentialServiceProvider#sendOTP(de.obvara.rsig.backend.common.BERequest)
 */
public class BESendOtpRequest extends BERequest {

	/**
	 * Built this way, the credential id and the client data both stay null.
	 */
	public BESendOtpRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}
	
	public BESendOtpRequest(HttpServletRequest httpServletRequest, String credentialId, String clientData) {
		super(httpServletRequest, clientData);
		this.credentialId = credentialId;
	}

	private String credentialId;

	public String getCredentialId() {
		return credentialId;
	}
}
