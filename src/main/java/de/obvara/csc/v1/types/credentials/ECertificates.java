package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * no certificates, single certificate (the user certificate only), certificate chain (the whole chain)
 */
public enum ECertificates {
    /**
     * Serialized as "none", "single" or "chain". By default any other string fails to deserialize.
     */
    @JsonProperty("none") NONE,
    @JsonProperty("single") SINGLE,
    @JsonProperty("chain") CHAIN
}
