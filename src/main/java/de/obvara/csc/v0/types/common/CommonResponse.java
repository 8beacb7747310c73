package de.obvara.csc.v0.types.common;

//@formatter:off
/**
* Represents the common abstract superclass for all the responses.
**/
//@formatter:on
public abstract class CommonResponse {
}
