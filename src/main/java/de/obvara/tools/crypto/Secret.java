package de.obvara.tools.crypto;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A secret value (a password, a key...). It is either held in memory masked with a random pad, or
 * encrypted in its encoded form "{factoryId}base64", which the {@link GenericCryptdecFactory}
 * registered under that id in the {@link CryptoEnvironment} decrypts.
 */
public class Secret {

	private static final Pattern ENCRYPTED = Pattern.compile("\\{([^}]+)\\}(.*)");

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A secret of the characters, masked in memory.
	 */
	public static Secret hide(char[] chars) {
		ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
		byte[] plain = new byte[buffer.remaining()];
		buffer.get(plain);
		byte[] pad = new byte[plain.length];
		RANDOM.nextBytes(pad);
		for (int i = 0; i < plain.length; i++) {
			plain[i] ^= pad[i];
		}
		return new Secret(null, plain, pad);
	}

	/**
	 * The secret of its encoded form: "{factoryId}base64" if encrypted, else the plain text.
	 */
	public static Secret parse(String encoded) {
		if (encoded != null && ENCRYPTED.matcher(encoded).matches()) {
			return new Secret(encoded, null, null);
		}
		return hide(encoded == null ? new char[0] : encoded.toCharArray());
	}

	private final String encoded;

	private final byte[] masked;

	private final byte[] pad;

	protected Secret(String encoded, byte[] masked, byte[] pad) {
		this.encoded = encoded;
		this.masked = masked;
		this.pad = pad;
	}

	/**
	 * The plain bytes.
	 * 
	 * @throws GeneralSecurityException
	 *           if an encrypted secret can't be decrypted
	 */
	public byte[] getBytes() throws GeneralSecurityException {
		if (encoded == null) {
			byte[] plain = masked.clone();
			for (int i = 0; i < plain.length; i++) {
				plain[i] ^= pad[i];
			}
			return plain;
		}
		Matcher matcher = ENCRYPTED.matcher(encoded);
		matcher.matches();
		GenericCryptdecFactory factory = CryptoEnvironment.get().getCryptdecFactory(matcher.group(1));
		if (factory == null) {
			throw new GeneralSecurityException("no cryptdec factory '" + matcher.group(1) + "'");
		}
		return factory.decrypt(Base64.getDecoder().decode(matcher.group(2)));
	}

	public char[] getChars() throws GeneralSecurityException {
		CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(getBytes()));
		return Arrays.copyOf(chars.array(), chars.limit());
	}

	/**
	 * The encoded form: "{factoryId}base64" if encrypted, else <code>null</code> (a hidden secret is
	 * never written out).
	 */
	public String getEncoded() {
		return encoded;
	}

	public String getString() throws GeneralSecurityException {
		return new String(getChars());
	}

	@Override
	public String toString() {
		return "Secret[***]";
	}
}
