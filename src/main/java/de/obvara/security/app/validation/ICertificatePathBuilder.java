package de.obvara.security.app.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificatePath;

/**
 * Builds and validates the path from a certificate to a trust anchor.
 */
public interface ICertificatePathBuilder {

	public IVSCertificatePath buildCertificatePath(IX509Certificate certificate, IValidationParameters params);
}
