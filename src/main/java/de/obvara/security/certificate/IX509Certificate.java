package de.obvara.security.certificate;

import java.security.cert.CertificateEncodingException;

/**
 * An X.509 certificate (public key or attribute certificate).
 */
public interface IX509Certificate {

	public byte[] getEncoded() throws CertificateEncodingException;

	/**
	 * The DER encoded OCTET STRING of the extension's value, <code>null</code> if absent.
	 */
	public byte[] getExtensionValue(String oid);

	/**
	 * "X.509" or "AttributeCertificate".
	 */
	public String getType();
}
