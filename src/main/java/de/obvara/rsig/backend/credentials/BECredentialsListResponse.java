/*
 * Answers a credential list call with one page of credential ids and a token for fetching the next
 * page.
 */
package de.obvara.rsig.backend.credentials;

import de.obvara.rsig.backend.common.BEResponse;

import java.util.List;

/**
 * A class representing the result of the <code>credential/list</code> service request.
 * 
 * @see BECredentialServiceProvider#list(de.obvara.rsig.backend.common.BERequest)
 */
public class BECredentialsListResponse extends BEResponse {

	public BECredentialsListResponse(List<String> credentialIds, String nextPageToken) {
		this.credentialIds = credentialIds;
		this.nextPageToken = nextPageToken;
	}

	private List<String> credentialIds;
	
	/**
	 * Intended to be fed back as the pageToken of the next list request. The list of ids is stored
	 * without copying.
	 */
	private String nextPageToken;

	public List<String> getCredentialIds() {
		return credentialIds;
	}
	
	public String getNextPageToken() {
		return nextPageToken;
	}
}
