/*
 * Filter cipher factory that swaps the caller's secret key for one derived through the configured
 * key derivation function. The derived key has the factory's key size, and the caller's IV is
 * kept. init requires a kdf and runs the superclass checks first.
 */
package de.obvara.tools.crypto.standard;

import de.obvara.tools.crypto.api.ICipherParameter;
import de.obvara.tools.crypto.api.IKeyDerivationFunction;
import de.obvara.tools.format.Format;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.annotation.PostConstruct;

public class DerivedKeyCipherFactory extends AbstractFilterCipherFactory {
	private IKeyDerivationFunction kdf;

	@Override
	protected ICipherParameter createDelegateParam(ICipherParameter param)
			throws GeneralSecurityException {
		// Only SecretKeyParameter carries a key to derive from; any other parameter type is
		// rejected as an InvalidKeyException.
		if (param instanceof SecretKeyParameter) {
			SecretKeyParameter keyParam = (SecretKeyParameter) param;
			byte[] derivedKey = getKdf().derive(keyParam.getKey(),
					getKeySize());
			return new SecretKeyParameter(keyParam.getIv(), derivedKey);
		} else {
			throw new InvalidKeyException(Format.simple(
					"cipher parameter {} not supported", param));
		}
	}

	public IKeyDerivationFunction getKdf() {
		return kdf;
	}

	@PostConstruct
	@Override
	public void init() {
		super.init();
		// Failing here, at initialisation, keeps a missing kdf from appearing later as a
		// NullPointerException inside createDelegateParam.
		if (kdf == null) {
			throw new IllegalArgumentException("kdf required");
		}
	}

	public void setKdf(IKeyDerivationFunction kdf) {
		this.kdf = kdf;
	}

}
