/*
 * Builds the key managers for an SSLContext from one certificate by putting the certificate into a
 * Java key store and initialising a SunX509 KeyManagerFactory from that store.
 */
package de.obvara.security.ssl;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.keystore.KeyStoreTools;
import de.obvara.tools.crypto.Secret;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

public class KeyManagerTools {

	public static KeyManager[] getKeyManagers(
			IX509PublicKeyCertificate certificate, Secret password)
			throws IOException, GeneralSecurityException {
		KeyStore keystore = KeyStoreTools.createJavaKeyStore(certificate,
				password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		// The factory uses this password to recover private keys in the store, so it must match
		// the password protecting the key entries.
		kmf.init(keystore, password.getChars());

		return kmf.getKeyManagers();
	}

	private KeyManagerTools() {
		super();
	}
}
