/*
 * Tests the cipher factories with encrypt/decrypt round trips, and tests the Spring-driven
 * installer that registers a named factory in the shared crypto environment. The static-key
 * factory is shown to ignore the caller key carried in the parameter. The derived-key factory
 * mixes that key in, so a different caller key cannot decrypt. The installer test leaves its
 * factory in the global CryptoEnvironment, then reads it back and uses it to resolve a Secret.
 */
package de.obvara.tools.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.obvara.tools.crypto.api.IByteProvider;
import de.obvara.tools.crypto.api.ICipherParameter;
import de.obvara.tools.crypto.cryptdec.CryptdecFactoryInstaller;
import de.obvara.tools.crypto.cryptdec.CryptdecFactoryPostProcessor;
import de.obvara.tools.crypto.standard.AbstractFilterCipherFactory;
import de.obvara.tools.crypto.standard.DerivedKeyCipherFactory;
import de.obvara.tools.crypto.standard.SecretKeyParameter;
import de.obvara.tools.crypto.standard.StaticKeyCipherFactory;
import de.obvara.tools.exception.InitializationException;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

class CryptoFactoryTest {

	/**
	 * Builds two separate ciphers from the one factory, one per mode, with the same 16-byte IV and
	 * caller key. It returns the decrypted bytes so callers can compare them with the plaintext
	 * "plain".
	 */
	static byte[] roundTrip(AbstractFilterCipherFactory factory, byte[] callerKey) throws Exception {
		byte[] iv = new byte[16];
		byte[] encrypted = factory.createCipher(Cipher.ENCRYPT_MODE, new SecretKeyParameter(iv, callerKey))
				.doFinal("plain".getBytes());
		return factory.createCipher(Cipher.DECRYPT_MODE, new SecretKeyParameter(iv, callerKey)).doFinal(encrypted);
	}

	@Test
	void staticAndDerivedKeyFactories() throws Exception {
		StaticKeyCipherFactory staticFactory = new StaticKeyCipherFactory();
		// Arrays.copyOf pads or truncates the fixed text to whatever length the factory asks for,
		// so the provider fits any key size.
		staticFactory.setKeyProvider(length -> Arrays.copyOf("static key".getBytes(), length));
		// init runs after setKeyProvider, so the provider is in place when the factory is
		// initialized and before any cipher is created.
		staticFactory.init();
		// A null caller key is accepted by the static factory.
		assertArrayEquals("plain".getBytes(), roundTrip(staticFactory, null));
		byte[] iv = new byte[16];
		// Encrypting with one caller key and decrypting with another still yields the plaintext,
		// so the key carried in the parameter plays no part here.
		byte[] encrypted = staticFactory.createCipher(Cipher.ENCRYPT_MODE, new SecretKeyParameter(iv, new byte[1]))
				.doFinal("plain".getBytes());
		assertArrayEquals("plain".getBytes(), staticFactory
				.createCipher(Cipher.DECRYPT_MODE, new SecretKeyParameter(iv, new byte[2])).doFinal(encrypted));

		DerivedKeyCipherFactory derived = new DerivedKeyCipherFactory();
		// The KDF hashes the caller key with SHA-256 and cuts the 32-byte digest to the requested
		// length.
		derived.setKdf((key, length) -> Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), length));
		derived.setKeySize(16);
		derived.init();
		assertArrayEquals("plain".getBytes(), roundTrip(derived, "caller".getBytes()));
		byte[] derivedEncrypted = derived.createCipher(Cipher.ENCRYPT_MODE, new SecretKeyParameter(iv, "a".getBytes()))
				.doFinal("plain".getBytes());
		// "a" and "b" derive different keys, so decrypting with "b" what was encrypted with "a"
		// must throw.
		assertThrows(Exception.class, () -> derived
				.createCipher(Cipher.DECRYPT_MODE, new SecretKeyParameter(iv, "b".getBytes())).doFinal(derivedEncrypted));
		// A parameter that is not a SecretKeyParameter carries no caller key, and the derived
		// factory reports this as InvalidKeyException.
		assertThrows(InvalidKeyException.class, () -> derived.createCipher(Cipher.ENCRYPT_MODE, new ICipherParameter() {
		}));
		// A derived factory with neither KDF nor key size set fails in init.
		assertThrows(IllegalArgumentException.class, () -> new DerivedKeyCipherFactory().init());
	}

	@Test
	void installerRegistersFactoryEarly() throws Exception {
		// The context only serves to run the installer and the post processor. Closing it does not
		// unregister the factory, which is read after the try block.
		try (GenericApplicationContext context = new GenericApplicationContext()) {
			RootBeanDefinition installer = new RootBeanDefinition(CryptdecFactoryInstaller.class);
			// The cast fixes the lambda's target type as IByteProvider; it supplies a 16-byte key.
			installer.getPropertyValues().add("id", "test").add("defaultFactory", true)
					.add("keyProvider", (IByteProvider) () -> new byte[16]);
			context.registerBeanDefinition("installer", installer);
			context.registerBeanDefinition("processor", new RootBeanDefinition(CryptdecFactoryPostProcessor.class));
			context.refresh();
		}
		// The lookup uses the installer's id, and a second lookup returns the same instance.
		GenericCryptdecFactory factory = CryptoEnvironment.get().getCryptdecFactory("test");
		assertSame(factory, CryptoEnvironment.get().getCryptdecFactory("test"));
		// A "{id}" prefix followed by Base64 ciphertext is the form Secret.parse resolves through
		// the factory registered under that id.
		String encrypted = "{test}" + Base64.getEncoder().encodeToString(factory.encrypt("value".getBytes()));
		assertEquals("value", Secret.parse(encrypted).getString());

		// An installer with an id but no key provider fails in install.
		CryptdecFactoryInstaller broken = new CryptdecFactoryInstaller();
		broken.setId("broken");
		assertThrows(InitializationException.class, broken::install);
	}
}
