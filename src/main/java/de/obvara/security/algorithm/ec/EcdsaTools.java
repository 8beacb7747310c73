package de.obvara.security.algorithm.ec;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECKey;
import java.security.spec.AlgorithmParameterSpec;

/**
 * ECDSA helpers.
 */
public class EcdsaTools {

	/**
	 * The size of the plain signature value r || s.
	 */
	public static int getExpectedSignatureSize(PublicKey key) {
		return 2 * ((((ECKey) key).getParams().getOrder().bitLength() + 7) / 8);
	}

	/**
	 * Verifies a DER encoded signature over the hash <code>message</code>.
	 */
	public static boolean validate(byte[] signature, PublicKey key, AlgorithmParameterSpec params, byte[] message)
			throws GeneralSecurityException {
		Signature verifier = Signature.getInstance("NONEwithECDSA"); //$NON-NLS-1$
		verifier.initVerify(key);
		verifier.update(message);
		return verifier.verify(signature);
	}

	private EcdsaTools() {
	}
}
