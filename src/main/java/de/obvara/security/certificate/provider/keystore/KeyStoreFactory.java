package de.obvara.security.certificate.provider.keystore;

import de.obvara.tools.locator.ILocator;

/**
 * Opens key stores.
 */
public class KeyStoreFactory {

	private static final KeyStoreFactory Instance = new KeyStoreFactory();

	public static KeyStoreFactory get() {
		return Instance;
	}

	/**
	 * The key store at the locator (PKCS#12 or JKS), to be loaded.
	 */
	public KeyStoreFacade create(ILocator locator) {
		return new KeyStoreFacade(locator);
	}
}
