/*
 * Holds the settings of Common PKI signature validation: the args given at construction, an
 * optional state caching strategy, and switches for certificate and timestamp validation, both on
 * by default.
 */
package de.obvara.security.app.validation.commonpki;

import de.obvara.security.app.validation.ISignatureEntryValidator;
import de.obvara.security.app.validation.common.IStateCachingStrategy;
import de.obvara.tools.functor.IArgs;

/**
 * The validator of signatures under Common PKI rules, configured by args.
 */
public class CommonPKISignatureEntryValidator implements ISignatureEntryValidator {

	/**
	 * Fixed at construction; unlike the other settings, it has no setter.
	 */
	private final IArgs args;

	private IStateCachingStrategy stateCachingStrategy;

	private boolean validateCertificates = true;

	private boolean validateTimestamps = true;

	public CommonPKISignatureEntryValidator(IArgs args) {
		this.args = args;
	}

	public void setStateCachingStrategy(IStateCachingStrategy stateCachingStrategy) {
		this.stateCachingStrategy = stateCachingStrategy;
	}

	public void setValidateCertificates(boolean validateCertificates) {
		this.validateCertificates = validateCertificates;
	}

	public void setValidateTimestamps(boolean validateTimestamps) {
		this.validateTimestamps = validateTimestamps;
	}
}
