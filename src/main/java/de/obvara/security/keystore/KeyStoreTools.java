package de.obvara.security.keystore;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.privatekey.PrivateKeyTools;
import de.obvara.tools.authenticate.ConstantPasswordProvider;
import de.obvara.tools.crypto.Secret;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Key store helpers.
 */
public final class KeyStoreTools {

	/**
	 * A new in-memory key store with the certificate's private key and chain, under the password
	 * that also unlocks the key in its own key store.
	 */
	public static KeyStore createJavaKeyStore(IX509PublicKeyCertificate certificate, Secret password)
			throws IOException, GeneralSecurityException {
		PrivateKey key = PrivateKeyTools.getPrivateKey(certificate, new ConstantPasswordProvider(password));
		KeyStoreFacade.KeyEntity entity = (KeyStoreFacade.KeyEntity) certificate;
		Certificate[] chain = entity.getKeyStore().getCertificateChain(entity.getAlias());
		KeyStore keyStore = KeyStore.getInstance("PKCS12"); //$NON-NLS-1$
		keyStore.load(null, null);
		keyStore.setKeyEntry(entity.getAlias(), key, password.getChars(), chain);
		return keyStore;
	}

	private KeyStoreTools() {
	}
}
