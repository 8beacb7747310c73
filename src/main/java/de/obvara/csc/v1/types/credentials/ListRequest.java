package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

/**
 * credentials/list
 * <p>
 * Get list of the credentials for a given user.
 */
public class ListRequest {

    /**
     * The unique user identifier
     */
    @JsonInclude(NON_NULL)
    @JsonProperty("userID")
    private String userId;

    /**
     * The maximum number of IDs to be returned. If not specified credential IDs are returned until they are exhausted, but not more than the default maximum value of 100.
     */
    @JsonInclude(NON_NULL)
    private Integer maxResults = null;

    /**
     * A token that tells the server where to start paging from. To start paging from the beginning the client may either supply an empty string or the parameter can be omitted. If needed the pageToken is retrieved from the nextPageToken value of a prior query.
     */
    @JsonInclude(NON_NULL)
    private String pageToken = null;

    /**
     * The client's request data with a maximum length of 255 alphanumeric, plus space and minus characters
     */
    @JsonInclude(NON_NULL)
    private String clientData;


    /**
     * When null, maxResults is left out. The server then returns up to its default maximum of 100.
     */
    public Integer getMaxResults() {
        return maxResults;
    }

    public String getUserId() {
        return userId;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    /**
     * Sent as "userID" and left out when null.
     */
    public void setUserId(String userID) {
        this.userId = userID;
    }


    /**
     * For the next page, pass the nextPageToken of the previous ListResponse here unchanged. Null
     * leaves the key out.
     */
    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getClientData() {
        return clientData;
    }

    public void setClientData(String clientData) {
        this.clientData = clientData;
    }
}
