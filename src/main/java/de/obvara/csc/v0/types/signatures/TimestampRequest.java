package de.obvara.csc.v0.types.signatures;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.obvara.csc.databind.HexStringToBigInteger;
import de.obvara.csc.v0.types.common.CommonRequest;

import java.math.BigInteger;

/**
* Represents a timestamp request.
* <ul> <li> {@link #setNonce(BigInteger)} is optional.</li> <li> {@link #setClientData(String)} is optional.</li> </ul>
**/
public class TimestampRequest extends CommonRequest {

	/**
	 * Holds the message digest to timestamp.
	 **/
	private byte[] hash;

	/**
	 * Holds the hash algorithm of the digest in {@link #setHash(byte[])}.
	 **/
	private String hashAlgo;

	/**
	 * Holds a <code>BigInteger</code> provided by the client. Deserialized from a
	 * hex String.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonDeserialize(converter = HexStringToBigInteger.class)
	private BigInteger nonce;

	/**
	 * Holds an optional String sent from the client to the server.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String clientData;

	/**
	 * Null when the client sent none; a null value is left out of the JSON.
	 */
	public String getClientData() {
		return clientData;
	}

	/**
	 * @return the digest of the data to timestamp
	 **/
	public byte[] getHash() {
		// Returns the stored array itself, so changes by the caller show up in this request.
		return hash;
	}

	/**
	 * @return the hash algorithm for the digest of the data to timestamp
	 **/
	public String getHashAlgo() {
		return hashAlgo;
	}

	/**
	 * @return the nonce or <code>null</code>
	 **/
	public BigInteger getNonce() {
		return nonce;
	}

	public void setClientData(String clientData) {
		this.clientData = clientData;
	}

	/**
	 * Keeps the given array without copying; hash and hashAlgo must describe the same digest.
	 */
	public void setHash(byte[] hash) {
		this.hash = hash;
	}

	public void setHashAlgo(String hashAlgo) {
		this.hashAlgo = hashAlgo;
	}

	/**
	 * A null nonce is left out of the JSON; when read, the nonce arrives as a hex string.
	 */
	public void setNonce(BigInteger nonce) {
		this.nonce = nonce;
	}
}
