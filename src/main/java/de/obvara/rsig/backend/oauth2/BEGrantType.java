/*
 * Enumerates the three grant types that backend OAuth2 token code can name.
 */
package de.obvara.rsig.backend.oauth2;

public enum BEGrantType {

	AUTHORIZATION_CODE, CLIENT_CREDENTIALS, REFRESH_TOKEN
}
