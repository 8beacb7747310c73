/*
 * Enumerates the three signature formats a document request may select.
 */
package de.obvara.rsig.backend.signatures;

public enum BESignatureFormat {

	CADES, PADES, XADES
}
