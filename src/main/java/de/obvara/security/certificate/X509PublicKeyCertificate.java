/*
 * Adapts a JDK X509Certificate to IX509PublicKeyCertificate by delegating each accessor to the
 * wrapped object. Equality and hash code are those of the wrapped certificate, and toString gives
 * the subject's common name through CertificateTools.
 */
package de.obvara.security.certificate;

import de.obvara.security.algorithm.common.PpkTools;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * A {@link IX509PublicKeyCertificate} over a JDK {@link X509Certificate}; equal when the
 * encodings are.
 */
public class X509PublicKeyCertificate implements IX509PublicKeyCertificate {

	private final X509Certificate certificate;

	public X509PublicKeyCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	@Override
	public boolean equals(Object obj) {
		// Only another X509PublicKeyCertificate can be equal; a subclass such as the key store
		// entry compares by its certificate alone and ignores its own extra fields.
		return obj instanceof X509PublicKeyCertificate
				&& certificate.equals(((X509PublicKeyCertificate) obj).certificate);
	}

	@Override
	public byte[] getEncoded() throws CertificateEncodingException {
		return certificate.getEncoded();
	}

	@Override
	public byte[] getExtensionValue(String oid) {
		return certificate.getExtensionValue(oid);
	}

	@Override
	public X500Principal getIssuerX500Principal() {
		return certificate.getIssuerX500Principal();
	}

	@Override
	public int getKeyBitSize() {
		// The bit size is computed from the public key on every call rather than stored.
		return PpkTools.getKeyBitSize(getPublicKey());
	}

	@Override
	public PublicKey getPublicKey() {
		return certificate.getPublicKey();
	}

	@Override
	public BigInteger getSerialNumber() {
		return certificate.getSerialNumber();
	}

	@Override
	public X500Principal getSubjectX500Principal() {
		return certificate.getSubjectX500Principal();
	}

	@Override
	public String getType() {
		return certificate.getType();
	}

	@Override
	public int hashCode() {
		return certificate.hashCode();
	}

	@Override
	public X509Certificate toJavaCertificate() {
		// Returns the wrapped object itself, so the caller shares it with this wrapper.
		return certificate;
	}

	@Override
	public String toString() {
		return CertificateTools.getSubjectLabel(this);
	}
}
