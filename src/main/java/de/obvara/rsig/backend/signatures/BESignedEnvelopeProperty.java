/*
 * Enumerates the seven signed envelope properties a document request may select.
 */
package de.obvara.rsig.backend.signatures;

public enum BESignedEnvelopeProperty {

	DETACHED, ATTACHED, PARALLEL, CERTIFICATION, REVISION, ENVELOPED, ENVELOPING
}
