/*
 * Carries the inputs of a call that extends an authorization to further hashes: the credential,
 * the new hashes and the existing signature activation data. The servlet request and client data
 * are held by the base class.
 */
package de.obvara.rsig.backend.credentials;

import de.obvara.rsig.backend.common.BERequest;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A class representing the input to the <code>credential/extendTransaction</code> service request.
 * 
 * @see BECredentialServiceProvider#extendTransaction(BEExtendTransactionRequest)
 */
public class BEExtendTransactionRequest extends BERequest {
	
	public BEExtendTransactionRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}

	/**
	 * The hash list and the activation data are stored as given. The list is not copied, so
	 * changes made by the caller show through getHashes.
	 */
	public BEExtendTransactionRequest(HttpServletRequest httpServletRequest, String credentialId, List<byte[]> hashes, String sad, String clientData) {
		super(httpServletRequest, clientData);
		this.credentialId = credentialId;
		this.hashes = hashes;
		this.sad = sad;
	}

	private String credentialId;

	/**
	 * Each array in the list holds the raw bytes of one hash.
	 */
	private List<byte[]> hashes;
	
	private String sad;
	
	public String getCredentialId() {
		return credentialId;
	}
	
	public List<byte[]> getHashes() {
		return hashes;
	}

	public String getSad() {
		return sad;
	}
}
