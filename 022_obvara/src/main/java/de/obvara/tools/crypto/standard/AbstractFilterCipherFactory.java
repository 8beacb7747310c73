package de.obvara.tools.crypto.standard;

import de.obvara.tools.crypto.api.ICipherFactory;
import de.obvara.tools.crypto.api.ICipherParameter;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Creates ciphers by a delegate factory (AES/CBC by default) after replacing the caller's cipher
 * parameter in {@link #createDelegateParam(ICipherParameter)}.
 */
abstract public class AbstractFilterCipherFactory implements ICipherFactory {

	private ICipherFactory delegate = new SecretKeyCipherFactory();

	/**
	 * The size in bytes of the keys handed to the delegate.
	 */
	private int keySize = 32;

	@Override
	public Cipher createCipher(int mode, ICipherParameter param) throws GeneralSecurityException {
		return getDelegate().createCipher(mode, createDelegateParam(param));
	}

	abstract protected ICipherParameter createDelegateParam(ICipherParameter param)
			throws GeneralSecurityException;

	public ICipherFactory getDelegate() {
		return delegate;
	}

	public int getKeySize() {
		return keySize;
	}

	/**
	 * Checks the configuration.
	 */
	public void init() {
		if (delegate == null) {
			throw new IllegalArgumentException("delegate required"); //$NON-NLS-1$
		}
		if (keySize <= 0) {
			throw new IllegalArgumentException("keySize must be positive"); //$NON-NLS-1$
		}
	}

	public void setDelegate(ICipherFactory delegate) {
		this.delegate = delegate;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}
}
