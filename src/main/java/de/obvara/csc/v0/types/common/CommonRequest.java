package de.obvara.csc.v0.types.common;

//@formatter:off
/**
* Represents the common abstract superclass for all the requests.
**/
//@formatter:on
public abstract class CommonRequest {
}
