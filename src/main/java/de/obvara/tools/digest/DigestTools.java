/*
 * Builds digests over MessageDigest, looking an algorithm up in the JDK first and then in a
 * BouncyCastle provider. A digester checks its algorithm once when created, then makes a fresh
 * MessageDigest for each digest call and wraps the result in a Digest that keeps the algorithm
 * name. Encoding a digest goes through the IDigestCodec service that the ServiceLocator returns.
 */
package de.obvara.tools.digest;

import de.obvara.security.digest.DERDigestCodec;
import de.obvara.tools.servicelocator.ServiceImplementation;
import de.obvara.tools.servicelocator.ServiceLocator;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Digests over {@link MessageDigest}.
 */
public final class DigestTools {

	/**
	 * This instance is handed to getInstance only for the fallback lookup.
	 */
	private static final Provider Provider = new BouncyCastleProvider();

	/**
	 * Encodes and decodes digests; the service of the {@link ServiceLocator}.
	 */
	@ServiceImplementation(DERDigestCodec.class)
	public interface IDigestCodec {

		public IDigest decode(byte[] encoded) throws IOException;

		public byte[] encode(IDigest digest) throws IOException;
	}

	static class Digest implements IDigest {

		private final String algorithmName;

		private final byte[] bytes;

		Digest(String algorithmName, byte[] bytes) {
			this.algorithmName = algorithmName;
			this.bytes = bytes;
		}

		@Override
		public String getAlgorithmName() {
			return algorithmName;
		}

		@Override
		public byte[] getBytes() {
			// Returns the stored array itself, so a caller that changes it changes this digest.
			return bytes;
		}

		@Override
		public byte[] getEncoded() throws IOException {
			return ServiceLocator.get().get(IDigestCodec.class).encode(this);
		}
	}

	public static IDigest createDigest(String algorithmName, byte[] bytes) {
		return new Digest(algorithmName, bytes);
	}

	/**
	 * A digester of the algorithm named as the JDK or BouncyCastle know it.
	 */
	public static IDigester createDigester(String algorithmName) throws NoSuchAlgorithmException {
		// Called only so that an unknown algorithm fails here with NoSuchAlgorithmException; the
		// instance is dropped.
		getInstance(algorithmName);
		return new IDigester() {
			@Override
			public IDigest digest(byte[] data) {
				try {
					// A new MessageDigest per call means concurrent callers share no digest state.
					return createDigest(algorithmName, getInstance(algorithmName).digest(data));
				} catch (NoSuchAlgorithmException e) {
					// The algorithm resolved at creation, so a failure here is unexpected; it
					// becomes unchecked because digest declares no exception.
					throw new IllegalStateException(e);
				}
			}

			@Override
			public String getAlgorithmName() {
				return algorithmName;
			}
		};
	}

	/**
	 * The JDK's digest, else BouncyCastle's (e.g. RIPEMD160).
	 */
	private static MessageDigest getInstance(String algorithmName) throws NoSuchAlgorithmException {
		try {
			return MessageDigest.getInstance(algorithmName);
		} catch (NoSuchAlgorithmException e) {
			return MessageDigest.getInstance(algorithmName, Provider);
		}
	}

	private DigestTools() {
	}
}
