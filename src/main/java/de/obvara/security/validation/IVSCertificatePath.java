package de.obvara.security.validation;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.util.List;

/**
 * The validation state of a certificate path.
 */
public interface IVSCertificatePath extends IVSObject {

	/**
	 * The path: the certificate first, the trust anchor last; empty if none was found.
	 */
	public List<IX509PublicKeyCertificate> getCertificates();
}
