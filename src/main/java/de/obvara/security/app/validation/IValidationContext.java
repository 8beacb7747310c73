package de.obvara.security.app.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;

/**
 * The validation components configured together.
 */
public interface IValidationContext {

	/**
	 * Validates the certificate with this context's components.
	 */
	public IVSCertificate validate(IX509Certificate certificate, IValidationParameters params);
}
