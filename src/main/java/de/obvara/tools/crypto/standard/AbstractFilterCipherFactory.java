package de.obvara.tools.crypto.standard;

import de.obvara.tools.crypto.api.ICipherParameter;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Creates AES/CBC ciphers from the {@link SecretKeyParameter} that
 * {@link #createDelegateParam(ICipherParameter)} makes of the caller's cipher parameter.
 */
abstract public class AbstractFilterCipherFactory {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding"; //$NON-NLS-1$

	/**
	 * The size in bytes of the keys the ciphers get.
	 */
	private int keySize = 32;

	/**
	 * @param mode
	 *            {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}
	 */
	public Cipher createCipher(int mode, ICipherParameter param) throws GeneralSecurityException {
		ICipherParameter delegateParam = createDelegateParam(param);
		if (!(delegateParam instanceof SecretKeyParameter)) {
			throw new InvalidKeyException("cipher parameter " + delegateParam + " not supported"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		SecretKeyParameter keyParam = (SecretKeyParameter) delegateParam;
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		SecretKeySpec key = new SecretKeySpec(keyParam.getKey(), "AES"); //$NON-NLS-1$
		if (keyParam.getIv() == null) {
			cipher.init(mode, key);
		} else {
			cipher.init(mode, key, new IvParameterSpec(keyParam.getIv()));
		}
		return cipher;
	}

	abstract protected ICipherParameter createDelegateParam(ICipherParameter param)
			throws GeneralSecurityException;

	public int getKeySize() {
		return keySize;
	}

	/**
	 * Checks the configuration.
	 */
	public void init() {
		if (keySize <= 0) {
			throw new IllegalArgumentException("keySize must be positive"); //$NON-NLS-1$
		}
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}
}
