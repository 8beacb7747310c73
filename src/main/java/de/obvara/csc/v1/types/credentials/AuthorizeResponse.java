package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

public class AuthorizeResponse {

    /**
     * The Signature Activation Data value.
     */
    @JsonProperty("SAD")
    private String sad;

    /**
     * The number of seconds from now when credential authorization expires.
     */
    @JsonInclude(NON_NULL)
    private Number expiresIn;

    /**
     * Jackson picks the Number subtype from the JSON value, such as Integer for 3600. The value is
     * null when the server omits it.
     */
    public Number getExpiresIn() {
        return expiresIn;
    }

    /**
     * Read from the JSON key "SAD".
     */
    public String getSad() {
        return sad;
    }

    public void setExpiresIn(Number expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setSad(String sad) {
        this.sad = sad;
    }
}
