/*
 * Decides the revocation state of one certificate in a built path by CRL. checkRevocation gathers
 * candidate CRLs from the validation data and, per distribution point URL from
 * getDistributionPoints, from the environment's CRL cache or through load. It then verifies each
 * candidate with the key of the next certificate in the path and looks the certificate up in it.
 * The result is invalid on the first listing dated at or before the validation date, valid if at
 * least one CRL verified without such a listing, and undetermined otherwise.
 */
package de.obvara.security.app.validation.commonpki;

import de.obvara.security.app.validation.IRevocationService;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.IX509CRLSelector;
import de.obvara.security.crl.common.CRLCache;
import de.obvara.security.standard.validation.VSCertificatePath;
import de.obvara.security.validation.IVSObject;
import de.obvara.security.validation.ValidationEnvironment;
import de.obvara.tools.date.DateEnvironment;
import de.obvara.tools.message.IMessageBundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * Checks certificates below the trust anchor against the CRLs of their issuer: those of the
 * validation data and, for each HTTP distribution point of the certificate, those of the CRL cache
 * of the {@link ValidationEnvironment}, else the one loaded from it (and then cached). Only CRLs
 * signed by the issuer and current at the validation time count; any of them that lists the
 * certificate revokes it.
 */
public class CommonPKICRLService implements IRevocationService {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * Timeouts are in milliseconds and passed to URLConnection. A distribution point that does not
	 * answer in time makes load return null instead of blocking the validation.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	private static final int READ_TIMEOUT = 15000;

	@Override
	public int checkRevocation(VSCertificatePath path, int index, IValidationParameters params) {
		List<IX509PublicKeyCertificate> certificates = path.getCertificates();
		// The last certificate is the trust anchor and has no issuer in the path, so it and any
		// index past it stay undetermined. For a path of three certificates, only indexes 0 and 1
		// are checked.
		if (index >= certificates.size() - 1) {
			return IVSObject.STATE_UNDETERMINED;
		}
		X509Certificate certificate = certificates.get(index).toJavaCertificate();
		X509Certificate issuer = certificates.get(index + 1).toJavaCertificate();
		// Without a date in the parameters, the check uses the environment's current time.
		Date date = params.getDate() == null ? DateEnvironment.get().now() : params.getDate();
		// Matches CRLs whose issuer equals the certificate's issuer and that have not expired at
		// the date. A CRL with a next update of 1 March matches a date of 1 March but not 2 March,
		// and one without a next update matches any date. The signature is checked later, not
		// here.
		IX509CRLSelector selector = crl -> crl.toJavaCRL().getIssuerX500Principal()
				.equals(certificate.getIssuerX500Principal())
				&& (crl.toJavaCRL().getNextUpdate() == null || !date.after(crl.toJavaCRL().getNextUpdate()));
		List<IX509CRL> crls = new ArrayList<>();
		if (params.getValidationData() != null) {
			params.getValidationData().getCRLs().filter(selector::match).forEach(crls::add);
		}
		CRLCache cache = ValidationEnvironment.get().getCrlCache();
		// A download happens only when nothing matching is cached for that URL. A downloaded CRL
		// is cached only if it matches the selector, so an expired download is neither used nor
		// stored.
		for (String url : getDistributionPoints(certificate)) {
			List<IX509CRL> found = cache.lookupCRLs(selector, url).collect(Collectors.toList());
			if (found.isEmpty()) {
				IX509CRL crl = load(url);
				if (crl != null && selector.match(crl)) {
					cache.addCRL(crl, url);
					found.add(crl);
				}
			}
			crls.addAll(found);
		}
		String label = CertificateTools.getSubjectLabel(certificates.get(index));
		int state = IVSObject.STATE_UNDETERMINED;
		for (IX509CRL crl : crls) {
			X509CRL javaCRL = crl.toJavaCRL();
			try {
				// A CRL signed by another key is skipped with a warning and does not count toward
				// a valid result.
				javaCRL.verify(issuer.getPublicKey());
			} catch (GeneralSecurityException e) {
				path.warn(Msg.getString("CommonPKICRLService.InvalidSignature", label, e.getMessage())); //$NON-NLS-1$
				continue;
			}
			X509CRLEntry entry = javaCRL.getRevokedCertificate(certificate);
			// A revocation dated after the validation date does not count: a certificate revoked
			// on 10 May is still valid for a date of 9 May.
			if (entry != null && !entry.getRevocationDate().after(date)) {
				path.invalidate(Msg.getString("CommonPKICRLService.Revoked", label, entry.getRevocationDate())); //$NON-NLS-1$
				return IVSObject.STATE_INVALID;
			}
			state = IVSObject.STATE_VALID;
		}
		return state;
	}

	/**
	 * The HTTP URLs of the CRL distribution points of the certificate.
	 */
	protected List<String> getDistributionPoints(X509Certificate certificate) {
		List<String> result = new ArrayList<>();
		byte[] value = certificate.getExtensionValue(Extension.cRLDistributionPoints.getId());
		// Without the extension the list is empty, so only CRLs from the validation data are
		// considered.
		if (value == null) {
			return result;
		}
		try {
			for (DistributionPoint point : CRLDistPoint.getInstance(JcaX509ExtensionUtils.parseExtensionValue(value))
					.getDistributionPoints()) {
				DistributionPointName name = point.getDistributionPoint();
				// Only full names are read. Distribution points given relative to the issuer, or
				// carrying only a CRL issuer, add nothing.
				if (name != null && name.getType() == DistributionPointName.FULL_NAME) {
					for (GeneralName generalName : GeneralNames.getInstance(name.getName()).getNames()) {
						String url = generalName.getName().toString();
						// The prefix test keeps https as well as http URIs; ldap and other schemes
						// are ignored.
						if (generalName.getTagNo() == GeneralName.uniformResourceIdentifier && url.startsWith("http")) { //$NON-NLS-1$
							result.add(url);
						}
					}
				}
			}
		} catch (IOException | IllegalArgumentException e) {
			// A malformed extension is logged, and the URLs collected before the error are still
			// returned.
			PACKAGE.Log.warn("invalid CRL distribution points: {}", e.getMessage()); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * The CRL at the URL, <code>null</code> if it can't be loaded.
	 */
	protected IX509CRL load(String url) {
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			try (InputStream is = connection.getInputStream()) {
				// The stream is closed by try-with-resources. Parse failures end in null, which
				// checkRevocation treats as nothing found for that URL.
				return X509CertificateFactory.get().createCRL(is);
			}
		} catch (IOException | GeneralSecurityException e) {
			PACKAGE.Log.warn("can't load CRL {}: {}", url, e.getMessage()); //$NON-NLS-1$
			return null;
		}
	}
}
