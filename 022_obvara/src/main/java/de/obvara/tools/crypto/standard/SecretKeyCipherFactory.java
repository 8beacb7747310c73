package de.obvara.tools.crypto.standard;

import de.obvara.tools.crypto.api.ICipherFactory;
import de.obvara.tools.crypto.api.ICipherParameter;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Creates JDK ciphers of a transformation ("AES/CBC/PKCS5Padding") from a
 * {@link SecretKeyParameter}.
 */
public class SecretKeyCipherFactory implements ICipherFactory {

	private String transformation = "AES/CBC/PKCS5Padding"; //$NON-NLS-1$

	@Override
	public Cipher createCipher(int mode, ICipherParameter param) throws GeneralSecurityException {
		if (!(param instanceof SecretKeyParameter)) {
			throw new InvalidKeyException("cipher parameter " + param + " not supported"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		SecretKeyParameter keyParam = (SecretKeyParameter) param;
		Cipher cipher = Cipher.getInstance(transformation);
		SecretKeySpec key = new SecretKeySpec(keyParam.getKey(), transformation.split("/")[0]); //$NON-NLS-1$
		if (keyParam.getIv() == null) {
			cipher.init(mode, key);
		} else {
			cipher.init(mode, key, new IvParameterSpec(keyParam.getIv()));
		}
		return cipher;
	}

	public String getTransformation() {
		return transformation;
	}

	public void setTransformation(String transformation) {
		this.transformation = transformation;
	}
}
