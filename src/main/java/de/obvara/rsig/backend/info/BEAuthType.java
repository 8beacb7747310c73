/*
 * Authentication types carried in the authTypes list of a BEInfoResponse.
 */
package de.obvara.rsig.backend.info;

public enum BEAuthType {
	
	EXTERNAL,
	TLS,
	BASIC,
	DIGEST,
	OAUTH2_CODE,
	OAUTH2_CLIENT;

}
