package de.obvara.security.app.validation.commonpki;

import java.io.IOException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.PKIXCertPathChecker;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * Checks that an extension of the certificates of a path is well formed, and so handles it when it
 * is critical.
 */
abstract class ExtensionChecker extends PKIXCertPathChecker {

	private final String oid;

	protected ExtensionChecker(String oid) {
		this.oid = oid;
	}

	@Override
	public void check(Certificate cert, Collection<String> unresolvedCritExts) throws CertPathValidatorException {
		byte[] value = ((X509Certificate) cert).getExtensionValue(oid);
		if (value != null) {
			try {
				checkValue(JcaX509ExtensionUtils.parseExtensionValue(value));
			} catch (IOException | IllegalArgumentException e) {
				throw new CertPathValidatorException("invalid extension " + oid + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		unresolvedCritExts.remove(oid);
	}

	/**
	 * @throws IllegalArgumentException
	 *             if the value is not well formed
	 */
	abstract protected void checkValue(ASN1Primitive value);

	@Override
	public Set<String> getSupportedExtensions() {
		return Collections.singleton(oid);
	}

	@Override
	public void init(boolean forward) {
	}

	@Override
	public boolean isForwardCheckingSupported() {
		return true;
	}
}
