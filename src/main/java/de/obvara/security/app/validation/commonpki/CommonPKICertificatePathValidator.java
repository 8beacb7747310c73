/*
 * Walks a path from index 0 up to and including the trust anchor and calls the revocation services
 * registered in the current ValidationContext for each position. It also holds extra PKIX
 * checkers, which the path builder installs into the JDK builder. The OCSP and CRL switches decide
 * which services are asked; with both off, nothing is checked.
 */
package de.obvara.security.app.validation.commonpki;

import de.obvara.security.app.validation.ICertificatePathValidator;
import de.obvara.security.app.validation.IRevocationService;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.app.validation.common.ValidationContext;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.standard.validation.VSCertificatePath;
import de.obvara.security.validation.IVSObject;
import de.obvara.tools.message.IMessageBundle;

import java.security.cert.PKIXCertPathChecker;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks the revocation of the certificates of a path, by OCSP first and by CRL where OCSP gives
 * no answer. A certificate below the trust anchor whose status stays unknown makes the path
 * undetermined.
 */
public class CommonPKICertificatePathValidator implements ICertificatePathValidator {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	private final List<PKIXCertPathChecker> certificateCheckers = new ArrayList<>();

	private boolean useOCSP = true;

	private boolean useCRL = true;

	public void addCertificateChecker(PKIXCertPathChecker checker) {
		certificateCheckers.add(checker);
	}

	@Override
	public List<PKIXCertPathChecker> getCertificateCheckers() {
		// Returns a copy, so a caller that changes the list does not change this validator's
		// checkers.
		return new ArrayList<>(certificateCheckers);
	}

	public boolean isUseCRL() {
		return useCRL;
	}

	public boolean isUseOCSP() {
		return useOCSP;
	}

	public void setUseCRL(boolean useCRL) {
		this.useCRL = useCRL;
	}

	public void setUseOCSP(boolean useOCSP) {
		this.useOCSP = useOCSP;
	}

	@Override
	public void validateCertificatePath(VSCertificatePath path, IValidationParameters params) {
		if (!isUseOCSP() && !isUseCRL()) {
			return;
		}
		ValidationContext context = ValidationContext.get();
		int anchor = path.getCertificates().size() - 1;
		// The anchor is passed to the services too, but an unknown state for it does not limit the
		// path.
		for (int i = 0; i <= anchor; i++) {
			int state = IVSObject.STATE_UNDETERMINED;
			if (isUseOCSP() && context.getOCSPService() != null) {
				state = context.getOCSPService().checkRevocation(path, i, params);
			}
			// CRL is asked only when OCSP is off, missing or undetermined; a valid or invalid OCSP
			// answer is final.
			if (state == IVSObject.STATE_UNDETERMINED && isUseCRL() && context.getCRLService() != null) {
				state = context.getCRLService().checkRevocation(path, i, params);
			}
			if (state == IVSObject.STATE_UNDETERMINED && i < anchor) {
				// A revoked certificate needs nothing here, because the services mark the path
				// invalid themselves.
				path.limitState(IVSObject.STATE_UNDETERMINED);
				path.warn(Msg.getString("CommonPKICertificatePathValidator.RevocationUnknown", //$NON-NLS-1$
						CertificateTools.getSubjectLabel(path.getCertificates().get(i))));
			}
		}
	}
}
