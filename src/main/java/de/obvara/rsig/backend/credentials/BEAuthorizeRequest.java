/*
 * Carries the inputs of a credential authorization: the credential id, how many signatures are
 * requested, the hashes, an optional PIN and OTP, and a description. The servlet request and
 * client data stay in the base class.
 */
package de.obvara.rsig.backend.credentials;

import de.obvara.rsig.backend.common.BERequest;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A class representing the input to the <code>credential/authorize</code> service request.
 * 
 * @see BECredentialServiceProvider#authorize(BEAuthorizeRequest)
 */
public class BEAuthorizeRequest extends BERequest {

	public BEAuthorizeRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}
	
	/**
	 * The hashes parameter is stored in the field hash and returned by getHash. The list is kept
	 * as given, so later changes to it show through the getter.
	 */
	public BEAuthorizeRequest(HttpServletRequest httpServletRequest, String credentialId,
			Integer numSignatures, List<byte[]> hashes, String pin, String otp, String description,
			String clientData) {
		super(httpServletRequest, clientData);
		this.credentialId = credentialId;
		this.numSignatures = numSignatures;
		this.hash = hashes;
		this.pin = pin;
		this.otp = otp;
		this.description = description;
	}

	private String credentialId;

	/**
	 * Boxed so that a missing count stays null instead of becoming zero.
	 */
	private Integer numSignatures;
	
	private List<byte[]> hash;
	
	private String pin;
	
	private String otp;
	
	private String description;

	public String getCredentialId() {
		return credentialId;
	}

	public Integer getNumSignatures() {
		return numSignatures;
	}
	
	public List<byte[]> getHash() {
		return hash;
	}
	
	public String getPin() {
		return pin;
	}
	
	public String getOtp() {
		return otp;
	}

	public String getDescription() {
		return description;
	}
}
