/*
 * Wraps a JDK X509CRL, delegating encoding, equality and hashing to it, and prints the issuer and
 * thisUpdate in toString.
 */
package de.obvara.security.crl;

import java.security.cert.CRLException;

/**
 * A {@link IX509CRL} over a JDK {@link java.security.cert.X509CRL}; equal when the encodings are.
 */
public class X509CRL implements IX509CRL {

	private final java.security.cert.X509CRL crl;

	public X509CRL(java.security.cert.X509CRL crl) {
		this.crl = crl;
	}

	@Override
	public boolean equals(Object obj) {
		// Only two wrappers can compare equal, never a wrapper and a bare JDK CRL.
		return obj instanceof X509CRL && crl.equals(((X509CRL) obj).crl);
	}

	@Override
	public byte[] getEncoded() throws CRLException {
		return crl.getEncoded();
	}

	@Override
	public int hashCode() {
		return crl.hashCode();
	}

	@Override
	public java.security.cert.X509CRL toJavaCRL() {
		// Returns the wrapped object itself.
		return crl;
	}

	@Override
	public String toString() {
		return "CRL " + crl.getIssuerX500Principal() + " " + crl.getThisUpdate(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
