package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

/**
 * credentials/authorize
 * <p>
 * Credentials authorization to sign one or more hashes. The authorization is successful only in case of
 * authorizations on the given number of hashes
 */
public class AuthorizeRequest {

    /**
     * SSCD credential to be used for signing if the same authorization is used for a subset of the credentials
     * returned by /credentials/list.
     */
    @JsonProperty("credentialID")
    private String credentialId;

    /**
     * The number of hashes to be signed. MUST be present if the hash parameter is not present. It SHOULD NOT be present
     * if the hash parameter is present.
     */
    @JsonInclude(NON_NULL)
    private Integer numSignatures;

    /**
     * One or more hashes to be signed.
     */

    @JsonInclude(NON_NULL)
    private List<byte[]> hash;

    /**
     * The credential PIN. MUST be present or not depending on info/credentials.authMode.
     */
    @JsonInclude(NON_NULL)
    @JsonProperty("PIN")
    private String pin;

    /**
     * The credential OTP. MUST be present or not depending on info/credentials.authMode.
     */
    @JsonInclude(NON_NULL)
    @JsonProperty("OTP")
    private String otp;

    /**
     * Description of the hash to be signed. The text may be used by the server to describe the transaction in the
     * signing authorization request.
     */
    @JsonInclude(NON_NULL)
    private String description;

    /**
     * The client's request data with a maximum length of 255 alphanumeric, plus space and minus characters
     */

    @JsonInclude(NON_NULL)
    private String clientData;

    public String getClientData() {
        return clientData;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, so changes made through it change this request. Jackson
     * writes each byte[] element as a Base64 string.
     */
    public List<byte[]> getHash() {
        return hash;
    }

    /**
     * When null, numSignatures is left out of the JSON. Nothing here stops both hash and
     * numSignatures from being set, so callers must keep the rule in the field comment themselves.
     */
    public Integer getNumSignatures() {
        return numSignatures;
    }

    public String getOtp() {
        return otp;
    }

    public String getPin() {
        return pin;
    }

    public void setClientData(String clientData) {
        this.clientData = clientData;
    }

    /**
     * The JSON name comes from the field annotation "credentialID". The field has no NON_NULL, so
     * a null id is sent as "credentialID": null.
     */
    public void setCredentialId(String credentialID) {
        this.credentialId = credentialID;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Keeps the reference passed in. It does not copy the list or the arrays.
     */
    public void setHash(List<byte[]> hash) {
        this.hash = hash;
    }

    public void setNumSignatures(Integer numSignatures) {
        this.numSignatures = numSignatures;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    /**
     * Sent as "PIN" and left out when null. Whether it is needed depends on the credential's
     * authMode.
     */
    public void setPin(String pin) {
        this.pin = pin;
    }
}
