package de.obvara.security.privatekey;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.authenticate.IPasswordProvider;

import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.PrivateKey;

/**
 * Private key helpers.
 */
public final class PrivateKeyTools {

	/**
	 * The private key of a key store entry's certificate, unlocked with the provided password.
	 * 
	 * @throws KeyException
	 *             if the certificate comes from no key entry
	 */
	public static PrivateKey getPrivateKey(IX509PublicKeyCertificate certificate, IPasswordProvider passwordProvider)
			throws GeneralSecurityException {
		if (!(certificate instanceof KeyStoreFacade.KeyEntity)) {
			throw new KeyException("no private key for " + certificate); //$NON-NLS-1$
		}
		KeyStoreFacade.KeyEntity entity = (KeyStoreFacade.KeyEntity) certificate;
		return (PrivateKey) entity.getKeyStore().getKey(entity.getAlias(),
				passwordProvider.getPassword().getChars());
	}

	private PrivateKeyTools() {
	}
}
