/*
 * Keeps one process-wide registry, reached through get(), that maps an id to its
 * GenericCryptdecFactory; Secret finds its decrypting factory here by the id in its encoded form.
 */
package de.obvara.tools.crypto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered cryptdec factories, by id.
 */
public class CryptoEnvironment {

	private static final CryptoEnvironment ACTIVE = new CryptoEnvironment();

	public static CryptoEnvironment get() {
		return ACTIVE;
	}

	private final Map<String, GenericCryptdecFactory> factories = new ConcurrentHashMap<>();

	private GenericCryptdecFactory defaultCryptdecFactoryEncrypt;

	public GenericCryptdecFactory getCryptdecFactory(String id) {
		return factories.get(id);
	}

	public void registerCryptdecFactory(GenericCryptdecFactory factory) {
		// A factory with an id already registered replaces the earlier one.
		factories.put(factory.getId(), factory);
	}

	public void setDefaultCryptdecFactoryEncrypt(GenericCryptdecFactory factory) {
		this.defaultCryptdecFactoryEncrypt = factory;
	}
}
