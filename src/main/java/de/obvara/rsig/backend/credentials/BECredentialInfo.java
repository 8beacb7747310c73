package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class representing metadata on the credentials used.
 * 
 * @see BECredentialServiceProvider#getCredentialInfo(de.obvara.rsig.backend.common.BERequest)
 */
public class BECredentialInfo {

	/**
	 * Jackson creator for all nine properties. The nested objects may each be null. multisign is a
	 * primitive int, so by default an absent multisign property becomes 0, not null.
	 */
	@JsonCreator
	public BECredentialInfo(@JsonProperty("id") String id, @JsonProperty("description") String description,
			@JsonProperty("keyInfo") BEKeyInfo keyInfo, @JsonProperty("certInfo") BECertificateInfo certInfo,
			@JsonProperty("authMode") BEAuthMode authMode, @JsonProperty("pinInfo") BEPinInfo pinInfo,
			@JsonProperty("otpInfo") BEOtpInfo otpInfo, @JsonProperty("scal") BEScal scal,
			@JsonProperty("multisign") int multisign) {
		this.id = id;
		this.description = description;
		this.keyInfo = keyInfo;
		this.certInfo = certInfo;
		this.authMode = authMode;
		this.pinInfo = pinInfo;
		this.otpInfo = otpInfo;
		this.scal = scal;
		this.multisign = multisign;
	}

	/**
	 * The unique identifier of the credential.
	 */
	private String id;
	
	/**
	 * The human readable description of the credential.
	 */
	private String description;

	/**
	 * The metadata related to the key(s) associate to the credential
	 */
	private BEKeyInfo keyInfo;

	/**
	 * The metadata related to the certificate(s) associate to the credential
	 */
	private BECertificateInfo certInfo;

	/**
	 * The type of authentication required to authorize signature activation
	 */
	private BEAuthMode authMode;

	/**
	 * The metadata on  PIN associated with the corresponding credentialID.
	 */
	private BEPinInfo pinInfo;
	
	/**
	 * The metadata on  OTP associated with the corresponding credentialID.
	 */
	private BEOtpInfo otpInfo;
	
	/**
	 * The Signature Creation and Application Level.
	 */
	private BEScal scal;
	
	/**
	 * The max number of signatures that can be issued with an authorization returned by
	 * the corresponding authorize request.
	 */
	private int multisign;

	public String getId() {
		return id;
	}
	
	public String getDescription() {
		return description;
	}
	
	public BEKeyInfo getKeyInfo() {
		return keyInfo;
	}
	
	public BECertificateInfo getCertInfo() {
		return certInfo;
	}
	
	/**
	 * The mode decides the call sequence a client follows before signing, as described on
	 * BEAuthMode.
	 */
	public BEAuthMode getAuthMode() {
		return authMode;
	}
	
	public BEPinInfo getPinInfo() {
		return pinInfo;
	}
	
	public BEOtpInfo getOtpInfo() {
		return otpInfo;
	}
	
	public BEScal getScal() {
		return scal;
	}
	
	/**
	 * Zero is also what an absent value produces, so callers cannot tell a missing count from an
	 * explicit zero.
	 */
	public int getMultisign() {
		return multisign;
	}
}
