package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

public class SendOTPRequest {
    /**
     * SSCD credential to send the OTP to its owner.
     */
    @JsonProperty("credentialID")
    private String credentialId;

    /**
     * The client's request data with a maximum length of 255 alphanumeric, plus space and minus characters
     */
    @JsonInclude(NON_NULL)
    private String clientData;

    public String getClientData() {
        return clientData;
    }

    /**
     * credentialId is always written, even as null. clientData is left out when null.
     */
    public String getCredentialId() {
        return credentialId;
    }

    public void setClientData(String clientData) {
        this.clientData = clientData;
    }

    public void setCredentialId(String credentialID) {
        this.credentialId = credentialID;
    }
}
