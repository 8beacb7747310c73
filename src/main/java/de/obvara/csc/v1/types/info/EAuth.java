package de.obvara.csc.v1.types.info;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Codifies one of the auth methods supported by the API.
 */
public enum EAuth {

    /**
     * From the client's point of view, the service performs an external authentication,
     * i.e. through the credentials/authorize method.
     */
    @JsonProperty("external") EXTERNAL,
    /**
     * "TLS" is upper case in JSON while the other values are lower case. Parsing matches these
     * strings exactly.
     */
    @JsonProperty("TLS") TLS,
    @JsonProperty("basic") BASIC,
    @JsonProperty("digest") DIGEST,

    /**
     * oauth2code: indicates that OAuth2 bearer token authentication is supported and the client MUST POST the access token
     * in the credentialsIDs list parameter, together with the list of the credential IDs for which the access is allowed.
     */
    @JsonProperty("oauth2code") OAUTH2_CODE,
    @JsonProperty("oauth2client") OAUTH2_CLIENT
}
