package de.obvara.security.validation;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.ocsp.IOCSPResponse;

import java.util.stream.Stream;

/**
 * Data a validation may use besides what it looks up itself: certificates to build paths from,
 * CRLs and OCSP responses.
 */
public interface IExtendedValidationData {

	public Stream<IX509PublicKeyCertificate> getCertificates();

	public Stream<IX509CRL> getCRLs();

	public Stream<IOCSPResponse> getOCSPResponses();
}
