package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.csc.v1.types.common.CertificateInfo;
import de.obvara.csc.v1.types.common.KeyInfo;
import de.obvara.csc.v1.types.common.OtpInfo;
import de.obvara.csc.v1.types.common.PinInfo;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

public class CredentialsInfoResponse {

    /**
     * A user friendly name of the credentials chosen by the credential owner.
     */
    @JsonInclude(NON_NULL)
    private String description;

    /**
     * The information about the user's private key
     */
    @JsonProperty("key")
    @JsonInclude(NON_NULL)
    private KeyInfo keyInfo;

    /**
     * The information about the user's signature certificate and the certificate chain if requested.
     */
    @JsonProperty("cert")
    @JsonInclude(NON_NULL)
    private CertificateInfo certInfo;

    /**
     * The auth mode indicating the mode of the user authorization for the service.
     */
    @JsonInclude(NON_NULL)
    private EAuthMode authMode;

    /**
     * The information about the credential's PIN.
     */
    @JsonProperty("PIN")
    @JsonInclude(NON_NULL)
    private PinInfo pinInfo;

    /**
     * The information about the credential's OTP.
     */
    @JsonProperty("OTP")
    @JsonInclude(NON_NULL)
    private OtpInfo otpInfo;

    /**
     * An element describing information about the Signature Creation Application level.
     */
    @JsonProperty("SCAL")
    @JsonInclude(NON_NULL)
    private ESCAL scal;

    /**
     * The maximum number of hashes that can be signed in a single signature operation, less than "1" means unlimited
     */
    @JsonInclude(NON_NULL)
    private Integer multisign;

    /**
     * Specifies the used language in the description element.
     */
    @JsonInclude(NON_NULL)
    private String lang;

    /**
     * authMode decides whether an AuthorizeRequest for this credential carries a PIN or OTP. By
     * default Jackson rejects a string not listed in EAuthMode.
     */
    public EAuthMode getAuthMode() {
        return authMode;
    }

    public CertificateInfo getCertInfo() {
        return certInfo;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The JSON keys are "key", "cert", "PIN", "OTP" and "SCAL". They come from the field
     * annotations, not from the getter or setter names.
     */
    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public String getLang() {
        return lang;
    }

    /**
     * A value below 1 means unlimited, so 0 or -1 allow any count and 5 allows up to five hashes
     * per call. The value is null when the server omits it, so check for null before comparing.
     */
    public Integer getMultisign() {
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

    public void setCertInfo(CertificateInfo cert) {
        this.certInfo = cert;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyInfo(KeyInfo key) {
        this.keyInfo = key;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMultisign(Integer multisign) {
        this.multisign = multisign;
    }

    public void setOtpInfo(OtpInfo otp) {
        this.otpInfo = otp;
    }

    public void setPinInfo(PinInfo pinInfo) {
        this.pinInfo = pinInfo;
    }

    public void setScal(ESCAL scal) {
        this.scal = scal;
    }
}
