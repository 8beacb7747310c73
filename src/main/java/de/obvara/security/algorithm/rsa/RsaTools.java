package de.obvara.security.algorithm.rsa;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA key helpers.
 */
public class RsaTools {

	private static final BouncyCastleProvider Provider = new BouncyCastleProvider();

	public static int getExpectedSignatureSize(PublicKey key) {
		return (getKeyBitSize(key) + 7) / 8;
	}

	public static int getKeyBitSize(PublicKey key) {
		return ((RSAKey) key).getModulus().bitLength();
	}

	/**
	 * Verifies a raw signature: <code>message</code> is what was padded and signed, the DigestInfo
	 * for PKCS#1 v1.5, the hash for PSS (when <code>params</code> is a {@link PSSParameterSpec}).
	 */
	public static boolean validate(byte[] signature, PublicKey key, AlgorithmParameterSpec params, byte[] message)
			throws GeneralSecurityException {
		Signature verifier;
		if (params instanceof PSSParameterSpec) {
			verifier = Signature.getInstance("NONEwithRSASSA-PSS", Provider); //$NON-NLS-1$
			verifier.setParameter(params);
		} else {
			verifier = Signature.getInstance("NONEwithRSA"); //$NON-NLS-1$
		}
		verifier.initVerify(key);
		verifier.update(message);
		return verifier.verify(signature);
	}

	private RsaTools() {
	}
}
