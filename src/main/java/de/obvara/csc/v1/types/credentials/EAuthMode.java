/*
 * Maps each credential authorization mode to its lowercase JSON name through Jackson.
 */
package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum EAuthMode {
    @JsonProperty("implicit") IMPLICIT,
    @JsonProperty("explicit") EXPLICIT,
    @JsonProperty("oauth2code") OAUTH2_CODE;
}
