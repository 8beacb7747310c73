/*
 * Carries the inputs of a credential list call: whose credentials, how many per page and where to
 * resume. The servlet request and client data are held by the base class.
 */
package de.obvara.rsig.backend.credentials;

import de.obvara.rsig.backend.common.BERequest;

import javax.servlet.http.HttpServletRequest;

/**
 * A class representing the input to the <code>credential/list</code> service request.
 * 
 * @see BECredentialServiceProvider#list(de.obvara.rsig.backend.common.BERequest)
 */
public class BECredentialsListRequest extends BERequest {

	public BECredentialsListRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}
	
	/**
	 * The page token from an earlier response's nextPageToken is what continues a listing. Null
	 * starts from the beginning, as far as the caller treats it so.
	 */
	public BECredentialsListRequest(HttpServletRequest httpServletRequest, String userId, Integer maxResults, String pageToken, String clientData) {
		super(httpServletRequest, clientData);
		this.userId = userId;
		this.maxResults = maxResults;
		this.pageToken = pageToken;
	}

	private String userId;
	
	/**
	 * Boxed so that an unset page size stays null instead of zero.
	 */
	private Integer maxResults;
	
	private String pageToken;

	public String getUserId() {
		return userId;
	}
	
	public Integer getMaxResults() {
		return maxResults;
	}
	
	public String getPageToken() {
		return pageToken;
	}
}
