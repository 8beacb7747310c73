/*
 * Wraps the JDK X.509 CertificateFactory so that parsed certificates and CRLs come back as this
 * library's wrapper types, through one shared instance obtained from get(). A new JDK factory is
 * requested for each parse.
 */
package de.obvara.security.certificate;

import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.X509CRL;

import java.io.InputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads certificates and CRLs with the JDK's X.509 {@link CertificateFactory}.
 */
public class X509CertificateFactory {

	private static final X509CertificateFactory Instance = new X509CertificateFactory();

	public static X509CertificateFactory get() {
		return Instance;
	}

	/**
	 * Protected so a subclass can supply another factory; the JDK throws CertificateException when
	 * no X.509 provider is available.
	 */
	protected CertificateFactory getFactory() throws CertificateException {
		return CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
	}

	public IX509Certificate createCertificate(InputStream is) throws CertificateException {
		return createPublicKeyCertificate(is);
	}

	public IX509CRL createCRL(InputStream is) throws CRLException {
		try {
			return new X509CRL((java.security.cert.X509CRL) getFactory().generateCRL(is));
		} catch (CertificateException e) {
			// A missing X.509 factory is reported as CRLException, the only checked exception this
			// method declares.
			throw new CRLException(e);
		}
	}

	public IX509PublicKeyCertificate createPublicKeyCertificate(InputStream is) throws CertificateException {
		return new X509PublicKeyCertificate((X509Certificate) getFactory().generateCertificate(is));
	}
}
