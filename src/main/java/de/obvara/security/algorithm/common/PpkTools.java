/*
 * Helpers that dispatch on a public key's algorithm name to the RSA or EC/ECDSA tools. They cover
 * signature size, key size and signature validation.
 */
package de.obvara.security.algorithm.common;

import de.obvara.security.algorithm.ec.EcTools;
import de.obvara.security.algorithm.ec.EcdsaTools;
import de.obvara.security.algorithm.rsa.RsaTools;
import de.obvara.tools.yalf.api.Level;

import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Tools for common algorithm handling.
 */
public class PpkTools {

	public static int getExpectedSignatureSize(PublicKey pKey) {
		if (PpkTools.isSignatureAlgorithmRSA(pKey.getAlgorithm())) {
			return RsaTools.getExpectedSignatureSize(pKey);
		}
		// Any key not recognised as RSA is sent to the ECDSA helper, and two bytes are added to
		// its size.
		return EcdsaTools.getExpectedSignatureSize(pKey) + 2;
	}

	public static int getKeyBitSize(PublicKey key) {
		String algo = key.getAlgorithm();
		if (isSignatureAlgorithmRSA(algo)) {
			return RsaTools.getKeyBitSize(key);
		}
		if (isSignatureAlgorithmECDSA(algo)) {
			return EcTools.getKeyBitSize(key);
		}
		// Other algorithms give -1, and getKeyByteSize then yields (-1 + 7) / 8 = 0.
		return -1;
	}

	public static int getKeyByteSize(PublicKey publicKey) {
		// The division rounds up to whole bytes: 2048 bits give 256 bytes, and 521 bits give (521
		// + 7) / 8 = 66.
		return (getKeyBitSize(publicKey) + 7) / 8;
	}

	public static boolean isECKey(PublicKey key) {
		return key instanceof ECPublicKey;
	}

	public static boolean isRSAKey(PublicKey key) {
		return key instanceof RSAPublicKey;
	}

	public static boolean isSignatureAlgorithmECDSA(String algorithmName) {
		return "EC".equals(algorithmName) || "ECDSA".equals(algorithmName);
	}

	public static boolean isSignatureAlgorithmRSA(String algorithmName) {
		if ("RSA".equals(algorithmName)) {
			return true;
		}
		// Names other than plain "RSA", such as signature algorithm names, count as RSA when their
		// canonical entry's encryption algorithm is named "RSA". Unknown names give false.
		SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.lookupAlgorithmCanonical(algorithmName);
		if (signatureAlgorithm != null) {
			return signatureAlgorithm.getEncryptionAlgorithm().getName().equals("RSA");
		}
		return false;
	}

	/**
	 * Validate the signature signature over message using key and
	 * algorithmParameters.
	 * 
	 * @param signature
	 *            The signature to validate
	 * @param key
	 *            The key to use
	 * @param params
	 *            Any parameters used
	 * @param message
	 *            The signed message
	 */
	public static boolean validate(byte[] signature, PublicKey key, AlgorithmParameterSpec params, byte[] message) {
		try {
			String algo = key.getAlgorithm();
			if (isSignatureAlgorithmRSA(algo)) {
				return RsaTools.validate(signature, key, params, message);
			}
			if (isSignatureAlgorithmECDSA(algo)) {
				return EcdsaTools.validate(signature, key, params, message);
			}
			return false;
		} catch (Exception e) {
			PACKAGE.Log.log(Level.TRACE, "Validation failed with message:" + e.getLocalizedMessage(), e);
			return false;
		}
	}
}
