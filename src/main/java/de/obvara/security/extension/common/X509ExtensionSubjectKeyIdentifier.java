/*
 * Computes the DER value of the subject key identifier extension from the key fixed at
 * construction. Only the critical flag can change afterwards, and the value is recomputed on every
 * getValue call.
 */
package de.obvara.security.extension.common;

import de.obvara.security.extension.IX509Extension;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * The subject key identifier (2.5.29.14): the SHA-1 key identifier of the subject's key.
 */
public class X509ExtensionSubjectKeyIdentifier implements IX509Extension {

	private final PublicKey publicKey;

	private boolean critical;

	public X509ExtensionSubjectKeyIdentifier(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public String getOid() {
		return "2.5.29.14"; //$NON-NLS-1$
	}

	@Override
	public byte[] getValue() {
		try {
			return new JcaX509ExtensionUtils().createSubjectKeyIdentifier(publicKey).getEncoded();
		} catch (NoSuchAlgorithmException | IOException e) {
			// Checked failures are rethrown unchecked because the interface method declares none.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean isCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}
}
