/*
 * Carries the API v0 credential info response as a Jackson-mapped bean with plain getters and
 * setters. Every field has its own NON_NULL rule, so any field left unset is dropped from the JSON
 * instead of written as null. Several fields take other JSON names than their Java names: key,
 * cert, PIN, OTP and SCAL.
 */
package de.obvara.csc.v0.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.csc.v0.types.common.CommonResponse;
import de.obvara.csc.v1.types.common.CertificateInfo;
import de.obvara.csc.v1.types.common.KeyInfo;
import de.obvara.csc.v1.types.common.OtpInfo;
import de.obvara.csc.v1.types.common.PinInfo;
import de.obvara.csc.v1.types.credentials.EAuthMode;
import de.obvara.csc.v1.types.credentials.ESCAL;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

//@formatter:off
/**
* The credential info of API v0, where "multisign" is a flag.
**/
//@formatter:on
public class CredentialsInfoResponse extends CommonResponse {

	@JsonInclude(NON_NULL)
	private String description;

	@JsonProperty("key")
	@JsonInclude(NON_NULL)
	private KeyInfo keyInfo;

	@JsonProperty("cert")
	@JsonInclude(NON_NULL)
	private CertificateInfo certInfo;

	@JsonInclude(NON_NULL)
	private EAuthMode authMode;

	@JsonProperty("PIN")
	@JsonInclude(NON_NULL)
	private PinInfo pinInfo;

	@JsonProperty("OTP")
	@JsonInclude(NON_NULL)
	private OtpInfo otpInfo;

	@JsonProperty("SCAL")
	@JsonInclude(NON_NULL)
	private ESCAL scal;

	/**
	 * <code>true</code> if more than one hash can be signed with one authorization.
	 */
	@JsonInclude(NON_NULL)
	private Boolean multisign;

	@JsonInclude(NON_NULL)
	private String lang;

	public EAuthMode getAuthMode() {
		return authMode;
	}

	public CertificateInfo getCertInfo() {
		return certInfo;
	}

	public String getDescription() {
		return description;
	}

	public KeyInfo getKeyInfo() {
		return keyInfo;
	}

	public String getLang() {
		return lang;
	}

	/**
	 * May return null when setMultisign was never called, so unboxing the result straight into a
	 * boolean would throw a NullPointerException.
	 */
	public Boolean getMultisign() {
		return multisign;
	}

	public OtpInfo getOtpInfo() {
		return otpInfo;
	}

	public PinInfo getPinInfo() {
		return pinInfo;
	}

	public ESCAL getScal() {
		return scal;
	}

	public void setAuthMode(EAuthMode authMode) {
		this.authMode = authMode;
	}

	public void setCertInfo(CertificateInfo certInfo) {
		this.certInfo = certInfo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setKeyInfo(KeyInfo keyInfo) {
		this.keyInfo = keyInfo;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * Takes a primitive boolean that is boxed into the Boolean field, so once this setter runs the
	 * flag is never null and always serialized, even when false. Only a flag that was never set
	 * stays null and is left out of the JSON.
	 */
	public void setMultisign(boolean multisign) {
		this.multisign = multisign;
	}

	public void setOtpInfo(OtpInfo otpInfo) {
		this.otpInfo = otpInfo;
	}

	public void setPinInfo(PinInfo pinInfo) {
		this.pinInfo = pinInfo;
	}

	public void setScal(ESCAL scal) {
		this.scal = scal;
	}
}
