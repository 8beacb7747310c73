package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

//@formatter:off
/**
 * Parameters of the request to extend the validity of a multi-signature transaction
 **/
//@formatter:on
public class ExtendTransactionRequest {

	@JsonProperty("credentialID")
	private String credentialId;

	/**
	 * The hashes of the transaction, base64 encoded
	 */
	@JsonInclude(NON_NULL)
	private List<byte[]> hash;

	/**
	 * The current Signature Activation Data
	 */
	@JsonProperty("SAD")
	private String sad;

	@JsonInclude(NON_NULL)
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

	public String getSad() {
		return sad;
	}

	public void setClientData(String clientData) {
		this.clientData = clientData;
	}

	public void setCredentialId(String credentialId) {
		this.credentialId = credentialId;
	}

	public void setHash(List<byte[]> hash) {
		this.hash = hash;
	}

	public void setSad(String sad) {
		this.sad = sad;
	}
}
