/*
 * Combines a certificate's own findings and state, inherited from VSObject, with those of a
 * separately attached path state. Until setCertificatePathState is called, only the certificate's
 * own part counts.
 */
package de.obvara.security.standard.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSCertificatePath;

import java.util.ArrayList;
import java.util.List;

/**
 * The validation state of a certificate; no better than that of its path.
 */
public class VSCertificate extends VSObject implements IVSCertificate {

	private final IX509Certificate certificate;

	private IVSCertificatePath certificatePathState;

	public VSCertificate(IX509Certificate certificate) {
		this.certificate = certificate;
	}

	@Override
	public IX509Certificate getCertificate() {
		return certificate;
	}

	@Override
	public IVSCertificatePath getCertificatePathState() {
		return certificatePathState;
	}

	/**
	 * The findings about the certificate, then those about its path.
	 */
	@Override
	public List<String> getMessages() {
		// Copies into a new list so the path's findings are not appended to the inherited live
		// list.
		List<String> result = new ArrayList<>(super.getMessages());
		if (certificatePathState != null) {
			result.addAll(certificatePathState.getMessages());
		}
		return result;
	}

	@Override
	public int getState() {
		int state = super.getState();
		// The lower value wins: an own VALID (1) with a path UNDETERMINED (0) yields 0, and
		// INVALID (-1) on either side yields -1.
		return certificatePathState == null ? state : Math.min(state, certificatePathState.getState());
	}

	public void setCertificatePathState(IVSCertificatePath certificatePathState) {
		this.certificatePathState = certificatePathState;
	}
}
