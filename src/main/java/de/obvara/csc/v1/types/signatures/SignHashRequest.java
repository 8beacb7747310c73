/*
 * Holds the JSON body of a hash-signing request as a mutable bean that Jackson fills and writes
 * through its getters and setters. The credential and SAD fields use explicit wire names
 * ("credentialID", "SAD"). Field-level NON_NULL drops hashAlgo, signAlgoParams and clientData from
 * the output when they are null, while the other fields carry no such rule.
 */
package de.obvara.csc.v1.types.signatures;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SignHashRequest {

	@JsonProperty("credentialID")
	private String credentialId;

	@JsonProperty("SAD")
	private String sad;

	/**
	 * By default Jackson writes each byte[] as a Base64 string, so this list becomes a JSON array
	 * of Base64 strings.
	 */
	private List<byte[]> hash;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String hashAlgo;

	private String signAlgo;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String signAlgoParams;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String clientData;

	public String getClientData() {
		return clientData;
	}

	public String getCredentialId() {
		return credentialId;
	}

	public List<byte[]> getHash() {
		return hash;
	}

	public String getHashAlgo() {
		return hashAlgo;
	}

	public String getSad() {
		return sad;
	}

	public String getSignAlgo() {
		return signAlgo;
	}

	public String getSignAlgoParams() {
		return signAlgoParams;
	}

	public void setClientData(String clientData) {
		this.clientData = clientData;
	}

	public void setCredentialId(String credentialID) {
		this.credentialId = credentialID;
	}

	public void setHash(List<byte[]> hash) {
		this.hash = hash;
	}

	public void setHashAlgo(String hashAlgo) {
		this.hashAlgo = hashAlgo;
	}

	public void setSad(String sad) {
		this.sad = sad;
	}

	public void setSignAlgo(String signAlgo) {
		this.signAlgo = signAlgo;
	}

	public void setSignAlgoParams(String signAlgoParams) {
		this.signAlgoParams = signAlgoParams;
	}

}
