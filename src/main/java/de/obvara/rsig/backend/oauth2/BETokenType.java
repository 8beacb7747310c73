/*
 * Enumerates two token types, BEARER and SAD, as fixed constants.
 */
package de.obvara.rsig.backend.oauth2;

public enum BETokenType {

	BEARER, SAD
}
