/*
 * Base for signing requests that adds a credential id and SAD to the servlet-bound BERequest.
 * clientData is forwarded upward and is not kept here.
 */
package de.obvara.rsig.backend.signatures;

import de.obvara.rsig.backend.common.BERequest;

import javax.servlet.http.HttpServletRequest;

public abstract class BESignRequest extends BERequest {

	private String credentialId;

	private String sad;

	/**
	 * Leaves credentialId and sad null.
	 */
	public BESignRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}

	public BESignRequest(HttpServletRequest httpServletRequest,
			String credentialId, String sad, String clientData) {
		super(httpServletRequest, clientData);
		this.credentialId = credentialId;
		this.sad = sad;
	}

	public String getCredentialId() {
		return credentialId;
	}

	public String getSad() {
		return sad;
	}

}
