/*
 * Filter cipher factory that replaces the caller's secret key with getKeySize() bytes read from
 * the configured byte stream provider. Only the caller's IV carries over into the returned
 * SecretKeyParameter; the incoming key bytes are never used. init runs the superclass checks and
 * then demands a key provider.
 */
package de.obvara.tools.crypto.standard;

import de.obvara.tools.crypto.api.IByteStreamProvider;
import de.obvara.tools.crypto.api.ICipherParameter;
import de.obvara.tools.format.Format;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.annotation.PostConstruct;

public class StaticKeyCipherFactory extends AbstractFilterCipherFactory {
	private IByteStreamProvider keyProvider;

	@Override
	protected ICipherParameter createDelegateParam(ICipherParameter param)
			throws GeneralSecurityException {
		if (param instanceof SecretKeyParameter) {
			SecretKeyParameter keyParam = (SecretKeyParameter) param;
			try {
				// A fresh read from the provider happens on every call, so the key depends
				// entirely on what the provider returns at that moment.
				return new SecretKeyParameter(keyParam.getIv(), keyProvider
						.getBytes(getKeySize()));
			} catch (IOException e) {
				// The IOException is wrapped so that callers only have to handle the
				// GeneralSecurityException this method declares.
				throw new GeneralSecurityException(Format.simple(
						"{} cannot create key", this), e);
			}
		} else {
			throw new InvalidKeyException(Format.simple(
					"cipher parameter {} not supported", param));
		}
	}

	public IByteStreamProvider getKeyProvider() {
		return keyProvider;
	}

	@PostConstruct
	@Override
	public void init() {
		super.init();
		// Checked at initialisation so that a missing provider fails before any cipher is
		// requested.
		if (keyProvider == null) {
			throw new IllegalArgumentException("keyProvider required");
		}
	}

	public void setKeyProvider(IByteStreamProvider keyProvider) {
		this.keyProvider = keyProvider;
	}

}
