/*
 * Serializes the two SCAL levels as the JSON strings "1" and "2".
 */
package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum ESCAL {
    @JsonProperty("1") SCAL1,
    @JsonProperty("2") SCAL2
}
