/*
 * Keeps the components of one validation together and makes them reachable from any code on the
 * running thread while a certificate validation is in progress. validate puts this context into a
 * thread-local slot, hands the work to the certificate validator, and then restores whatever
 * context was there before. Because the previous context comes back afterwards, a validate call
 * made while another runs on the same thread leaves the outer context intact. Components such as
 * the path builder and the path validator call get() to find their peers, so they must run inside
 * validate.
 */
package de.obvara.security.app.validation.common;

import de.obvara.security.app.validation.ICertificatePathBuilder;
import de.obvara.security.app.validation.ICertificatePathValidator;
import de.obvara.security.app.validation.ICertificateValidator;
import de.obvara.security.app.validation.IRevocationService;
import de.obvara.security.app.validation.ISignatureContainerValidator;
import de.obvara.security.app.validation.ISignatureEntryValidator;
import de.obvara.security.app.validation.ITimestampValidator;
import de.obvara.security.app.validation.IValidationContext;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.tools.functor.IArgs;

/**
 * The components of a validation. While {@link #validate(IX509Certificate, IValidationParameters)}
 * runs, the context is the current one of the thread ({@link #get()}), so that the components find
 * each other.
 */
public class ValidationContext implements IValidationContext {

	/**
	 * One slot per thread; it holds null outside any validate call, which is what makes get()
	 * throw.
	 */
	private static final ThreadLocal<ValidationContext> Current = new ThreadLocal<>();

	/**
	 * The context of the validation running in this thread.
	 * 
	 * @throws IllegalStateException
	 *             if none runs
	 */
	public static ValidationContext get() {
		ValidationContext context = Current.get();
		if (context == null) {
			throw new IllegalStateException("no validation context"); //$NON-NLS-1$
		}
		return context;
	}

	private IArgs args;

	private ICertificateValidator certificateValidator;

	private ICertificatePathBuilder certificatePathBuilder;

	private ICertificatePathValidator certificatePathValidator;

	/**
	 * Both revocation services share one interface. The path validator asks the OCSP service first
	 * and asks the CRL service only when OCSP leaves the state undetermined.
	 */
	private IRevocationService ocspService;

	private IRevocationService crlService;

	private ITimestampValidator timestampValidator;

	private ISignatureContainerValidator signatureContainerValidator;

	private DefaultSignatureContainerEntryValidator signatureContainerEntryValidator;

	private ISignatureEntryValidator signatureEntryValidator;

	public ICertificatePathBuilder getCertificatePathBuilder() {
		return certificatePathBuilder;
	}

	public ICertificatePathValidator getCertificatePathValidator() {
		return certificatePathValidator;
	}

	public ICertificateValidator getCertificateValidator() {
		return certificateValidator;
	}

	public IRevocationService getCRLService() {
		return crlService;
	}

	public IRevocationService getOCSPService() {
		return ocspService;
	}

	public void setArgs(IArgs args) {
		this.args = args;
	}

	public void setCertificatePathBuilder(ICertificatePathBuilder certificatePathBuilder) {
		this.certificatePathBuilder = certificatePathBuilder;
	}

	public void setCertificatePathValidator(ICertificatePathValidator certificatePathValidator) {
		this.certificatePathValidator = certificatePathValidator;
	}

	public void setCertificateValidator(ICertificateValidator certificateValidator) {
		this.certificateValidator = certificateValidator;
	}

	public void setCRLService(IRevocationService crlService) {
		this.crlService = crlService;
	}

	public void setOCSPService(IRevocationService ocspService) {
		this.ocspService = ocspService;
	}

	public void setSignatureContainerEntryValidator(
			DefaultSignatureContainerEntryValidator signatureContainerEntryValidator) {
		this.signatureContainerEntryValidator = signatureContainerEntryValidator;
	}

	public void setSignatureContainerValidator(ISignatureContainerValidator signatureContainerValidator) {
		this.signatureContainerValidator = signatureContainerValidator;
	}

	public void setSignatureEntryValidator(ISignatureEntryValidator signatureEntryValidator) {
		this.signatureEntryValidator = signatureEntryValidator;
	}

	public void setTimestampValidator(ITimestampValidator timestampValidator) {
		this.timestampValidator = timestampValidator;
	}

	@Override
	public IVSCertificate validate(IX509Certificate certificate, IValidationParameters params) {
		// Saved so that a validate call started while another one runs on this thread hands the
		// outer context back when it ends, rather than clearing it.
		ValidationContext previous = Current.get();
		Current.set(this);
		try {
			// Requires the certificate validator to be set. Path building and revocation checks
			// all happen inside this call, and they reach this context through get().
			return getCertificateValidator().validate(certificate, params);
		} finally {
			// Runs on normal return and on exceptions alike, so this context does not stay
			// installed on the thread after the call. When there was no outer context, the slot is
			// set back to null.
			Current.set(previous);
		}
	}
}
