/*
 * Encrypts and decrypts byte arrays with one secret key, and the key's algorithm picks the mode.
 * Encrypt writes one byte with the IV length, then the IV, then the cipher text, and decrypt reads
 * that layout back.
 */
package de.obvara.tools.crypto;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts and decrypts with a secret key: AES in GCM mode, any other algorithm in its CBC mode.
 * The random IV precedes the cipher text.
 */
public class GenericCryptdecFactory {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final String id;

	private final SecretKey key;

	public GenericCryptdecFactory(String id, SecretKey key) {
		this.id = id;
		this.key = key;
	}

	private Cipher createCipher(int mode, byte[] iv) throws GeneralSecurityException {
		// AES keys get GCM with a 128-bit tag. Any other algorithm gets CBC with PKCS5 padding,
		// and the same bytes serve as GCM nonce or CBC IV.
		boolean aes = "AES".equalsIgnoreCase(key.getAlgorithm());
		Cipher cipher = Cipher.getInstance(aes ? "AES/GCM/NoPadding" : key.getAlgorithm() + "/CBC/PKCS5Padding");
		cipher.init(mode, key, aes ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv));
		return cipher;
	}

	public byte[] decrypt(byte[] data) throws GeneralSecurityException {
		// For AES the first byte is 12, so the cipher text starts at index 13 and runs to the end.
		int ivLength = data[0];
		byte[] iv = new byte[ivLength];
		System.arraycopy(data, 1, iv, 0, ivLength);
		return createCipher(Cipher.DECRYPT_MODE, iv).doFinal(data, 1 + ivLength, data.length - 1 - ivLength);
	}

	public byte[] encrypt(byte[] data) throws GeneralSecurityException {
		// The IV is 12 bytes for AES, otherwise one block of the algorithm's default cipher.
		byte[] iv = new byte["AES".equalsIgnoreCase(key.getAlgorithm()) ? 12 : Cipher.getInstance(key.getAlgorithm()).getBlockSize()];
		RANDOM.nextBytes(iv);
		byte[] encrypted = createCipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
		return ByteBuffer.allocate(1 + iv.length + encrypted.length).put((byte) iv.length).put(iv).put(encrypted).array();
	}

	public String getId() {
		return id;
	}
}
