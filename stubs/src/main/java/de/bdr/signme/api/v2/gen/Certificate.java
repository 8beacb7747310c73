/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class Certificate {

	private final byte[] certificate;

	private final String issuerCertificateId;

	public Certificate(byte[] certificate, String issuerCertificateId) {
		this.certificate = certificate;
		this.issuerCertificateId = issuerCertificateId;
	}

	/**
	 * The DER encoding.
	 */
	public byte[] getCertificate() {
		return certificate;
	}

	public String getIssuerCertificateId() {
		return issuerCertificateId;
	}
}
