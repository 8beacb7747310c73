package de.obvara.security.app.validation;

import de.obvara.security.standard.validation.VSCertificatePath;

/**
 * Checks whether a certificate of a path is revoked (OCSP, CRL).
 */
public interface IRevocationService {

	/**
	 * Checks the certificate at <code>index</code> of the path (issued by the next one) and adds
	 * the findings to the path.
	 * 
	 * @return STATE_VALID if not revoked, STATE_INVALID if revoked, STATE_UNDETERMINED if unknown
	 */
	public int checkRevocation(VSCertificatePath path, int index, IValidationParameters params);
}
