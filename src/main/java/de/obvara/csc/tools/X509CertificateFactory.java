/*
 * Parses X.509 certificates from a stream or a Base64 string using one CertificateFactory, created
 * lazily and cached in a static field. Parsing runs under the class monitor, the same lock that
 * the static synchronized getFactory holds, so the shared factory is never used by two threads at
 * once.
 */
package de.obvara.csc.tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class X509CertificateFactory {

	private static final Logger Log = LoggerFactory.getLogger(X509CertificateFactory.class);

	private static CertificateFactory factory;

	public static X509Certificate createCertificate(InputStream is) throws CertificateException {
		X509Certificate cert;
		synchronized (X509CertificateFactory.class) {
			cert = (X509Certificate) getFactory().generateCertificate(is);
		}
		// Guard turning a null result into a CertificateException so callers never receive null.
		if (cert == null) {
			throw new CertificateException("Error parsing certificate");
		}
		return cert;
	}

	public static X509Certificate createCertificate(String base64Encoded) throws CertificateException {
		// Uses the basic Base64 decoder, so line breaks or invalid characters raise
		// IllegalArgumentException rather than CertificateException.
		byte[] bytes = Base64.getDecoder().decode(base64Encoded);
		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		return createCertificate(is);
	}

	// prefers the BC provider, falls back to the default one
	private synchronized static CertificateFactory getFactory() throws CertificateException {
		if (factory == null) {
			try {
				factory = CertificateFactory.getInstance("X509", "BC");
				Log.info("certificate factory loaded from BC");
			} catch (NoSuchProviderException e) {
				factory = CertificateFactory.getInstance("X509");
				Log.info("certificate factory loaded from {}", factory.getProvider().getName());
			}
		}
		return factory;
	}

	private X509CertificateFactory() {
		// utility
	}
}
