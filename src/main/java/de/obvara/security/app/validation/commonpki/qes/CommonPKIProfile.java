package de.obvara.security.app.validation.commonpki.qes;

/**
 * The Common PKI validation profiles: QES_SigG applies the rules for qualified electronic
 * signatures.
 */
public enum CommonPKIProfile {
	QES_SigG
}
