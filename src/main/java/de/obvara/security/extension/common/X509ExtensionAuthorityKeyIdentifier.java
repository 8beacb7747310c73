/*
 * Builds the DER value of the authority key identifier extension from a key, an issuer name and a
 * serial that callers set first. Nothing is checked when they are set, and getValue recomputes the
 * value on each call.
 */
package de.obvara.security.extension.common;

import de.obvara.security.extension.IX509Extension;

import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * The authority key identifier (2.5.29.35): the SHA-1 key identifier of the issuer's key and the
 * issuer's issuer name and serial number.
 */
public class X509ExtensionAuthorityKeyIdentifier implements IX509Extension {

	/**
	 * Stays false until setCritical is called.
	 */
	private boolean critical;

	private PublicKey publicKey;

	private X500Principal issuerName;

	private BigInteger issuerSerial;

	@Override
	public String getOid() {
		return "2.5.29.35"; //$NON-NLS-1$
	}

	@Override
	public byte[] getValue() {
		try {
			// Each call builds a fresh BouncyCastle helper and encodes its result, so changing a
			// setter later changes the next value returned.
			return new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(publicKey, issuerName, issuerSerial)
					.getEncoded();
		} catch (NoSuchAlgorithmException | IOException e) {
			// The interface method declares no checked exceptions, so digest and encoding failures
			// surface as an unchecked IllegalStateException.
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

	public void setIssuerName(X500Principal issuerName) {
		this.issuerName = issuerName;
	}

	public void setIssuerSerial(BigInteger issuerSerial) {
		this.issuerSerial = issuerSerial;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}
}
