package de.obvara.security.certificate.provider.keystore;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.X509PublicKeyCertificate;
import de.obvara.tools.crypto.Secret;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A JDK {@link KeyStore} read from a locator.
 */
public class KeyStoreFacade {

	/**
	 * The certificate of a key entry, which knows where its private key is.
	 */
	public static class KeyEntity extends X509PublicKeyCertificate {

		private final KeyStore keyStore;

		private final String alias;

		public KeyEntity(KeyStore keyStore, String alias, X509Certificate certificate) {
			super(certificate);
			this.keyStore = keyStore;
			this.alias = alias;
		}

		public String getAlias() {
			return alias;
		}

		public KeyStore getKeyStore() {
			return keyStore;
		}
	}

	private final ILocator locator;

	private KeyStore keyStore;

	public KeyStoreFacade(ILocator locator) {
		this.locator = locator;
	}

	/**
	 * The certificates of the key entries; empty before loading.
	 */
	public Iterator<IX509Certificate> getKeyEntities() throws GeneralSecurityException {
		if (keyStore == null) {
			return Collections.emptyIterator();
		}
		List<IX509Certificate> result = new ArrayList<>();
		for (String alias : Collections.list(keyStore.aliases())) {
			if (keyStore.isKeyEntry(alias) && keyStore.getCertificate(alias) instanceof X509Certificate) {
				result.add(new KeyEntity(keyStore, alias, (X509Certificate) keyStore.getCertificate(alias)));
			}
		}
		return result.iterator();
	}

	/**
	 * Reads the key store (PKCS#12, or JKS) with the password.
	 */
	public void load(Secret password) throws IOException, GeneralSecurityException {
		KeyStore tmpKeyStore = KeyStore.getInstance("PKCS12"); //$NON-NLS-1$
		try (InputStream is = locator.getInputStream()) {
			tmpKeyStore.load(is, password.getChars());
		}
		keyStore = tmpKeyStore;
	}
}
