/*
 * Mutable request bean for a sign call that holds a credential id, a list of raw hash byte arrays
 * and a callback URL; one constructor presets the credential id.
 */
package de.obvara.csc.v0.service.bdr.signme.api;

import java.util.List;

public class RequestPrivateSign {

    private String credentialId;

    /**
     * The setter stores the caller's list reference and the getter returns it, so both sides share
     * one list; it stays null unless set.
     */
    private List<byte[]> hashes;

    private String callbackUrl;

    public RequestPrivateSign() {
    }

    public RequestPrivateSign(String credentialId) {
        this.credentialId = credentialId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public List<byte[]> getHashes() {
        return hashes;
    }

    public void setCallbackUrl(String redirectUrl) {
        this.callbackUrl = redirectUrl;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public void setHashes(List<byte[]> hashes) {
        this.hashes = hashes;
    }

}
