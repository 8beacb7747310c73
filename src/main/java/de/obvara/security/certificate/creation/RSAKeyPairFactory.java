/*
 * Factory, identified by ID, that builds a fresh RSA key pair on each createInstance call, with
 * the modulus size read from the args.
 */
package de.obvara.security.certificate.creation;

import de.obvara.tools.factory.IFactory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Generates RSA key pairs; the arg "keySize" gives the modulus size in bits (2048 by default).
 */
public class RSAKeyPairFactory implements IFactory<KeyPair> {

	public static final String ID = "RSAKeyPairFactory"; //$NON-NLS-1$

	@Override
	public KeyPair createInstance(IArgs args) throws ObjectCreationException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA"); //$NON-NLS-1$
			// initialize rejects an unsupported size with InvalidParameterException, which is an
			// IllegalArgumentException, so the catch below turns it into ObjectCreationException.
			generator.initialize(ArgTools.getInt(args, "keySize", 2048)); //$NON-NLS-1$
			return generator.generateKeyPair();
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new ObjectCreationException("can't create RSA key pair", e); //$NON-NLS-1$
		}
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public Class<KeyPair> getResultType() {
		return KeyPair.class;
	}
}
