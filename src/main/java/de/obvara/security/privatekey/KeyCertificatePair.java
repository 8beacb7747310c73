package de.obvara.security.privatekey;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.security.PrivateKey;

/**
 * A private key and its certificate.
 */
public class KeyCertificatePair {

	private final PrivateKey privateKey;

	private final IX509PublicKeyCertificate certificate;

	public KeyCertificatePair(PrivateKey privateKey, IX509PublicKeyCertificate certificate) {
		this.privateKey = privateKey;
		this.certificate = certificate;
	}

	public IX509PublicKeyCertificate getCertificate() {
		return certificate;
	}

	/**
	 * The certificate alone; its issuers are not known here.
	 */
	public IX509PublicKeyCertificate[] getCertificateChain() {
		return new IX509PublicKeyCertificate[] { certificate };
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}
}
