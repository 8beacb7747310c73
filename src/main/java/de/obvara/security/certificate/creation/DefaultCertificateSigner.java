/*
 * Produces certificate signature values with a private key held in memory, choosing the raw JDK
 * signature by the key's algorithm name. The caller hashes the data and builds the DigestInfo, so
 * sign only applies the private key operation.
 */
package de.obvara.security.certificate.creation;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

import org.bouncycastle.asn1.x509.DigestInfo;

/**
 * Signs with a private key: PKCS#1 v1.5 over the DigestInfo for RSA, ECDSA over the digest for EC.
 */
public class DefaultCertificateSigner implements ICertificateSigner {

	private final IX509PublicKeyCertificate[] certificatePath;

	private final PrivateKey privateKey;

	/**
	 * @param certificatePath
	 *            the signer's certificate path, <code>null</code> for self-signing
	 */
	public DefaultCertificateSigner(IX509PublicKeyCertificate[] certificatePath, PrivateKey privateKey) {
		this.certificatePath = certificatePath;
		this.privateKey = privateKey;
	}

	@Override
	public IX509PublicKeyCertificate[] getCertificatePath() {
		return certificatePath;
	}

	@Override
	public String getEncryptionAlgorithmName() {
		return privateKey.getAlgorithm();
	}

	@Override
	public byte[] sign(byte[] digestInfo) throws CertificateSignerException {
		try {
			Signature signature;
			// Any algorithm name other than RSA takes the ECDSA branch.
			if ("RSA".equals(getEncryptionAlgorithmName())) { //$NON-NLS-1$
				signature = Signature.getInstance("NONEwithRSA"); //$NON-NLS-1$
				signature.initSign(privateKey);
				// NONEwithRSA pads the given bytes with PKCS#1 v1.5, so the whole DigestInfo,
				// including its algorithm identifier, is signed.
				signature.update(digestInfo);
			} else {
				signature = Signature.getInstance("NONEwithECDSA"); //$NON-NLS-1$
				signature.initSign(privateKey);
				// ECDSA signs only the bare hash, so the DigestInfo is parsed and just its digest
				// field is passed on.
				signature.update(DigestInfo.getInstance(digestInfo).getDigest());
			}
			return signature.sign();
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CertificateSignerException("signing failed", e);
		}
	}
}
