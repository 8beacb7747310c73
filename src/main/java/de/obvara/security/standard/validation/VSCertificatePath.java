/*
 * Adds the certificate list of a path to the plain validation state. The list starts empty, so the
 * getter returns null only after setCertificates(null).
 */
package de.obvara.security.standard.validation;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.validation.IVSCertificatePath;

import java.util.ArrayList;
import java.util.List;

/**
 * The validation state of a certificate path.
 */
public class VSCertificatePath extends VSObject implements IVSCertificatePath {

	private List<IX509PublicKeyCertificate> certificates = new ArrayList<>();

	@Override
	public List<IX509PublicKeyCertificate> getCertificates() {
		return certificates;
	}

	public void setCertificates(List<IX509PublicKeyCertificate> certificates) {
		// Keeps the caller's list itself, not a copy.
		this.certificates = certificates;
	}
}
