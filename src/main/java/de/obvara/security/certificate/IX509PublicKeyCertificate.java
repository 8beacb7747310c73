/*
 * Adds to the base certificate interface the accessors for subject, issuer, key and serial number
 * of a public key certificate, plus access to the JDK object.
 */
package de.obvara.security.certificate;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * An X.509 public key certificate.
 */
public interface IX509PublicKeyCertificate extends IX509Certificate {

	public X500Principal getIssuerX500Principal();

	public int getKeyBitSize();

	public PublicKey getPublicKey();

	public BigInteger getSerialNumber();

	public X500Principal getSubjectX500Principal();

	public X509Certificate toJavaCertificate();
}
