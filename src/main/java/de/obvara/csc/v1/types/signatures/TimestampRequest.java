/*
 * Holds the JSON body of a timestamp request: a hash and its algorithm, plus a nonce and
 * clientData that are left out of the output when null.
 */
package de.obvara.csc.v1.types.signatures;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.obvara.csc.databind.HexStringToBigInteger;

import java.math.BigInteger;

public class TimestampRequest {

	// required fields
	private byte[] hash;
	private String hashAlgo;
	
	// optional fields

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonDeserialize(converter = HexStringToBigInteger.class)
	private BigInteger nonce;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String clientData;

	public String getClientData() {
		return clientData;
	}

	public byte[] getHash() {
		return hash;
	}

	public String getHashAlgo() {
		return hashAlgo;
	}

	/**
	 * On reading, the nonce passes through the HexStringToBigInteger converter. No converter is
	 * set for writing, so Jackson's default BigInteger handling applies there.
	 */
	public BigInteger getNonce() {
		return nonce;
	}

	public void setClientData(String clientData) {
		this.clientData = clientData;
	}

	public void setHash(byte[] hash) {
		this.hash = hash;
	}

	public void setHashAlgo(String hashAlgo) {
		this.hashAlgo = hashAlgo;
	}

	public void setNonce(BigInteger nonce) {
		this.nonce = nonce;
	}

}
