/*
 * Enumerates the two operation modes a document signing request can carry.
 */
package de.obvara.rsig.backend.signatures;

public enum BEOperationMode {

	ASYNCHRONOUS, SYNCHRONOUS
}
