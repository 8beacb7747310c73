package de.obvara.security.validation;

import de.obvara.security.certificate.IX509Certificate;

/**
 * The validation state of a certificate, including that of its certificate path.
 */
public interface IVSCertificate extends IVSObject {

	public IX509Certificate getCertificate();

	public IVSCertificatePath getCertificatePathState();
}
