package de.obvara.security.app.validation;

import de.obvara.security.standard.validation.VSCertificatePath;

import java.security.cert.PKIXCertPathChecker;
import java.util.List;

/**
 * Validates a certificate path beyond the signatures and periods that building it checks.
 */
public interface ICertificatePathValidator {

	/**
	 * The checkers of extensions, to be applied while the path is built.
	 */
	public List<PKIXCertPathChecker> getCertificateCheckers();

	public void validateCertificatePath(VSCertificatePath path, IValidationParameters params);
}
