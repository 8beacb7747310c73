package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

public class CredentialsInfoRequest {

    /**
     * Identifies which credential is desired.
     */
    @JsonProperty(value = "credentialID")
    private String credentialId;

    /**
     * Determines whether or not the certificate information
     * should be returned. A value of none denotes no certificates
     * should be returned, a value of single denotes that only
     * the end entity certificate should be returned and a value
     * of chain denotes that the whole certificate chain should
     * be returned.
     */
    @JsonInclude(NON_NULL)
    private ECertificates certificates = ECertificates.SINGLE;
    /**
     * If certificates is not none, determines whether detailed
     * certificate information (cert) SHOULD be returned.
     */
    @JsonInclude(NON_NULL)
    private Boolean certInfo = null;

    /**
     * The credential authorization of the user MAY be verified by the server
     * to release credential info (key, cert, and auth)
     */
    @JsonInclude(NON_NULL)
    private Boolean authInfo = null;

    /**
     * Specifies preferred language for descriptions to be returned.
     */
    @JsonInclude(NON_NULL)
    private String lang = null;

    /**
     * The client's request data with a maximum length of 255 alphanumeric,
     * plus space and minus characters
     */
    @JsonInclude(NON_NULL)
    private String clientData = null;

    public Boolean getAuthInfo() {
        return authInfo;
    }

    /**
     * Defaults to SINGLE, so a new request always sends "certificates": "single". Only setting it
     * to null drops the key.
     */
    public ECertificates getCertificates() {
        return certificates;
    }

    /**
     * certInfo, authInfo, lang and clientData start as null. They are left out of the JSON until
     * set.
     */
    public Boolean getCertInfo() {
        return certInfo;
    }

    public String getClientData() {
        return clientData;
    }

    /**
     * credentialId has no NON_NULL. A null id is sent as "credentialID": null rather than left
     * out.
     */
    public String getCredentialId() {
        return credentialId;
    }

    public String getLang() {
        return lang;
    }

    public void setAuthInfo(Boolean authInfo) {
        this.authInfo = authInfo;
    }

    public void setCertificates(ECertificates certificates) {
        this.certificates = certificates;
    }

    public void setCertInfo(Boolean certInfo) {
        this.certInfo = certInfo;
    }

    public void setClientData(String clientData) {
        this.clientData = clientData;
    }

    public void setCredentialId(String credentialID) {
        this.credentialId = credentialID;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
