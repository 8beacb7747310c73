package de.obvara.security.certificate.creation;

/**
 * A certificate could not be signed.
 */
public class CertificateSignerException extends Exception {

	private static final long serialVersionUID = 1L;

	public CertificateSignerException(String message, Throwable cause) {
		super(message, cause);
	}
}
