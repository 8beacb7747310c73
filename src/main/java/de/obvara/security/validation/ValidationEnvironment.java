package de.obvara.security.validation;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.crl.common.CRLCache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;

/**
 * What validations share in this process: the trusted certificates, the OCSP response cache and
 * the CRL cache.
 */
public class ValidationEnvironment {

	private static final ValidationEnvironment Instance = new ValidationEnvironment();

	public static ValidationEnvironment get() {
		return Instance;
	}

	private final List<IX509PublicKeyCertificate> trustedCertificates = new CopyOnWriteArrayList<>();

	private final Map<CertificateID, BasicOCSPResp> ocspCache = new ConcurrentHashMap<>();

	private final CRLCache crlCache = new CRLCache();

	public CRLCache getCrlCache() {
		return crlCache;
	}

	public Map<CertificateID, BasicOCSPResp> getOcspCache() {
		return ocspCache;
	}

	/**
	 * The trust anchors; add to or remove from this list.
	 */
	public List<IX509PublicKeyCertificate> getTrustedCertificates() {
		return trustedCertificates;
	}
}
