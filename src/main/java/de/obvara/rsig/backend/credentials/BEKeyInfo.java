package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

/**
 * A class representing metadata on the keys used.
 * 
 * @see BECredentialInfo
 */
public class BEKeyInfo {
	
	/**
	 * len is a primitive int, so when the property is absent, as for non-RSA keys, it reads as 0,
	 * whereas a missing curve stays null.
	 */
	@JsonCreator
	public BEKeyInfo(@JsonProperty("status") BEKeyStatus status, @JsonProperty("algo") Collection<String> algo,
			@JsonProperty("len") int len, @JsonProperty("curve") String curve) {
		this.status = status;
		this.algo = algo;
		this.len = len;
		this.curve = curve;
	}

	/**
	 * The status of the key
	 */
	private BEKeyStatus status;

	/**
	 * The list of supported signature mechanism
	 */
	private Collection<String> algo;

	/**
	 * The length of the RSA key, expressed in bits. It SHALL be present when key/algo is 1.2.840.113549.1.1.1.
	 */
	private int len;

	/**
	 * The OID of the elliptic curve. It SHALL be present when key/algo is 1.2.840.10045.2.1
	 */
	private String curve;

	public BEKeyStatus getStatus() {
		return status;
	}
	
	/**
	 * The algorithm identifiers are kept as given, and the collection may be null.
	 */
	public Collection<String> getAlgo() {
		return algo;
	}
	
	public int getLen() {
		return len;
	}
	
	public String getCurve() {
		return curve;
	}
}
