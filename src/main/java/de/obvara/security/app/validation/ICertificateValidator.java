/*
 * One-method contract that turns a certificate and validation parameters into an IVSCertificate
 * result.
 */
package de.obvara.security.app.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;

/**
 * Validates certificates.
 */
public interface ICertificateValidator {

	public IVSCertificate validate(IX509Certificate certificate, IValidationParameters params);
}
