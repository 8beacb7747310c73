package de.obvara.security.crl;

import java.security.cert.CRLException;

/**
 * An X.509 certificate revocation list.
 */
public interface IX509CRL {

	public byte[] getEncoded() throws CRLException;

	public java.security.cert.X509CRL toJavaCRL();
}
