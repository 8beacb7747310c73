package de.obvara.security.certificate.creation;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

/**
 * Signs certificates.
 */
public interface ICertificateSigner {

	/**
	 * The signer's certificate first, then its issuers; <code>null</code> or empty for self-signing.
	 */
	public IX509PublicKeyCertificate[] getCertificatePath();

	/**
	 * The JDK name of the key algorithm, "RSA" or "EC".
	 */
	public String getEncryptionAlgorithmName();

	/**
	 * The signature value of the DER DigestInfo <code>digestInfo</code>.
	 */
	public byte[] sign(byte[] digestInfo) throws CertificateSignerException;
}
