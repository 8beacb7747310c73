/*
 * Stand-in for the sign-me service client SDK (not served by any registry): signs the challenge
 * of a sealing authorization with the partner's authentication token (SIDTK) key.
 */
package de.bdr.signme.api.v2;

import de.bdr.signme.api.v2.gen.SignMeException;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

public class ECDSAChallengeSigner {

	private final PrivateKey key;

	public ECDSAChallengeSigner(PrivateKey key) {
		this.key = key;
	}

	/**
	 * The SHA256withECDSA signature of the challenge.
	 */
	public byte[] sign(byte[] challenge) throws SignMeException {
		try {
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initSign(key);
			signature.update(challenge);
			return signature.sign();
		} catch (GeneralSecurityException e) {
			throw new SignMeException("challenge signing failed: " + e.getMessage());
		}
	}

}
