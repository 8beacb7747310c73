/*
 * Builds a secret key from the provider's bytes and the algorithm id ("AES" unless set), wraps it
 * in a GenericCryptdecFactory under the configured id, and registers it with the shared
 * CryptoEnvironment. If the default flag is set, it also becomes the default factory for
 * encryption. The setters must be called before install, which runs as a @PostConstruct callback.
 */
package de.obvara.tools.crypto.cryptdec;

import de.obvara.tools.crypto.CryptoEnvironment;
import de.obvara.tools.crypto.GenericCryptdecFactory;
import de.obvara.tools.crypto.api.IByteProvider;
import de.obvara.tools.exception.InitializationException;

import javax.annotation.PostConstruct;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptdecFactoryInstaller {

	private String id;

	private boolean defaultFactory = false;

	private String algorithmId = "AES";

	private IByteProvider keyProvider;

	public String getAlgorithmId() {
		return algorithmId;
	}

	public String getId() {
		return id;
	}

	public IByteProvider getKeyProvider() {
		return keyProvider;
	}

	@PostConstruct
	public void install() {
		try {
			// SecretKeySpec rejects a null or empty key. That failure, or a missing key provider,
			// surfaces as an InitializationException naming this installer's id.
			SecretKey key = new SecretKeySpec(getKeyProvider().getBytes(),
					getAlgorithmId());
			GenericCryptdecFactory factory = new GenericCryptdecFactory(id, key);
			CryptoEnvironment.get().registerCryptdecFactory(factory);
			// The factory is registered before it is made the default, so the default encrypt
			// factory is always one that is already registered.
			if (isDefaultFactory()) {
				CryptoEnvironment.get().setDefaultCryptdecFactoryEncrypt(
						factory);
			}
		} catch (Exception e) {
			throw new InitializationException("cannot install CryptdecFactory '"
					+ getId() + "'", e);
		}
	}

	public boolean isDefaultFactory() {
		return defaultFactory;
	}

	public void setAlgorithmId(String algorithmId) {
		this.algorithmId = algorithmId;
	}

	public void setDefaultFactory(boolean defaultFactory) {
		this.defaultFactory = defaultFactory;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKeyProvider(IByteProvider keyProvider) {
		this.keyProvider = keyProvider;
	}
}
