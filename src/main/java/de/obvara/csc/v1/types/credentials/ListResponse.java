package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

public class ListResponse {

    /**
     * SSCD credentials
     */
    private List<String> credentialIDs = new ArrayList<>();

    /**
     * A token to get more results for the query.
     * No value or an empty string stands for the last page; otherwise more results are available.
     */
    @JsonInclude(NON_NULL)
    private String nextPageToken;

    /**
     * Appends to the current list. The list starts empty and mutable, but after setCredentialIDs
     * it is whatever list was passed in.
     */
    public void addCredentialID(String id) {
        this.credentialIDs.add(id);
    }

    public List<String> getCredentialIDs() {
        return credentialIDs;
    }

    /**
     * Null or an empty string marks the last page. Any other value is passed back as pageToken.
     */
    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setCredentialIDs(List<String> credentialIDs) {
        this.credentialIDs = credentialIDs;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
