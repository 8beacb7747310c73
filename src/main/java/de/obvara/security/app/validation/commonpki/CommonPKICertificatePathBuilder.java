/*
 * Turns a certificate into a VSCertificatePath ordered from the certificate up to its trust
 * anchor. buildCertificatePath collects the environment's trusted certificates, which serve both
 * as candidates and as anchors, plus the certificates of the validation data. It then calls build
 * once or twice with different anchor sets. build sets up the JDK PKIX builder with revocation
 * switched off and with the extra checkers of the context's path validator. A ValidationContext
 * must be installed on the thread, since both methods look up the path validator through it.
 */
package de.obvara.security.app.validation.commonpki;

import de.obvara.security.app.validation.ICertificatePathBuilder;
import de.obvara.security.app.validation.ICertificatePathValidator;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.app.validation.common.ValidationContext;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.X509PublicKeyCertificate;
import de.obvara.security.standard.validation.VSCertificatePath;
import de.obvara.security.validation.IVSCertificatePath;
import de.obvara.security.validation.ValidationEnvironment;
import de.obvara.tools.message.IMessageBundle;

import java.security.GeneralSecurityException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the path from a certificate to a trusted certificate of the {@link ValidationEnvironment}
 * with the JDK's PKIX builder (signatures, validity periods, CA constraints, extensions), then has
 * the context's path validator check it (revocation).
 */
public class CommonPKICertificatePathBuilder implements ICertificatePathBuilder {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * With the defaults, intermediate anchors are accepted, and a path to a self-signed root is
	 * tried before one that ends at an intermediate.
	 */
	private boolean acceptIntermediateTrustAnchor = true;

	private boolean stopOnIntermediateTrustAnchor = false;

	protected PKIXCertPathBuilderResult build(X509Certificate target, Set<TrustAnchor> anchors,
			List<X509Certificate> certificates, IValidationParameters params) throws GeneralSecurityException {
		X509CertSelector selector = new X509CertSelector();
		selector.setCertificate(target);
		PKIXBuilderParameters builderParams = new PKIXBuilderParameters(anchors, selector);
		// Revocation is checked by the path validator after building, so the JDK builder does not
		// check it itself.
		builderParams.setRevocationEnabled(false);
		// A null date makes the JDK builder check validity at the current time.
		builderParams.setDate(params.getDate());
		// The store holds the trusted certificates, the certificates of the validation data and
		// the target, from which the builder picks intermediates.
		builderParams.addCertStore(CertStore.getInstance("Collection", //$NON-NLS-1$
				new CollectionCertStoreParameters(certificates)));
		ICertificatePathValidator pathValidator = ValidationContext.get().getCertificatePathValidator();
		if (pathValidator != null) {
			// The extra checkers run while the path is built, so a path they reject is not
			// returned at all.
			builderParams.setCertPathCheckers(pathValidator.getCertificateCheckers());
		}
		// Throws a GeneralSecurityException when no path to the given anchors exists.
		return (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(builderParams); //$NON-NLS-1$
	}

	/**
	 * Trusted certificates that are not self-signed are anchors only if intermediate trust anchors
	 * are accepted. Unless the path is to stop at them, a path to a self-signed anchor is tried
	 * first.
	 */
	@Override
	public IVSCertificatePath buildCertificatePath(IX509Certificate certificate, IValidationParameters params) {
		VSCertificatePath state = new VSCertificatePath();
		// Only a public key certificate can be given to the JDK builder, so any other certificate
		// gets an invalid path at once. The empty string fills the reason argument of the message.
		if (!(certificate instanceof IX509PublicKeyCertificate)) {
			state.invalidate(Msg.getString("CommonPKICertificatePathBuilder.NoPath", certificate, "")); //$NON-NLS-1$ //$NON-NLS-2$
			return state;
		}
		X509Certificate target = ((IX509PublicKeyCertificate) certificate).toJavaCertificate();
		List<X509Certificate> certificates = new ArrayList<>();
		Set<TrustAnchor> allAnchors = new HashSet<>();
		Set<TrustAnchor> rootAnchors = new HashSet<>();
		for (IX509PublicKeyCertificate trusted : ValidationEnvironment.get().getTrustedCertificates()) {
			X509Certificate cert = trusted.toJavaCertificate();
			// A target that is itself trusted gives a path of just that certificate, with no
			// building and no revocation check.
			if (cert.equals(target)) {
				state.getCertificates().add((IX509PublicKeyCertificate) certificate);
				return state;
			}
			certificates.add(cert);
			allAnchors.add(new TrustAnchor(cert, null));
			// Subject equal to issuer marks a root here. Roots go into both anchor sets; other
			// trusted certificates go only into allAnchors.
			if (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
				rootAnchors.add(new TrustAnchor(cert, null));
			}
		}
		if (params.getValidationData() != null) {
			params.getValidationData().getCertificates().forEach(cert -> certificates.add(cert.toJavaCertificate()));
		}
		certificates.add(target);
		PKIXCertPathBuilderResult result = null;
		Exception error = null;
		// The root-only attempt is skipped only when intermediates are both accepted and meant to
		// end the path. With the defaults (accept true, stop false) it runs first, and the second
		// attempt runs only if it fails.
		if (!isStopOnIntermediateTrustAnchor() || !isAcceptIntermediateTrustAnchor()) {
			try {
				result = build(target, rootAnchors, certificates, params);
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				// When both attempts run and fail, the second overwrites this, so the message
				// comes from the last attempt.
				error = e;
			}
		}
		// With acceptance off, a failed root attempt is final.
		if (result == null && isAcceptIntermediateTrustAnchor()) {
			try {
				result = build(target, allAnchors, certificates, params);
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				error = e;
			}
		}
		// A null result here means at least one attempt ran and failed, so error is set.
		if (result == null) {
			state.invalidate(Msg.getString("CommonPKICertificatePathBuilder.NoPath", certificate, //$NON-NLS-1$
					error.getMessage()));
			return state;
		}
		// The JDK path starts at the target and leaves out the anchor. The anchor is appended so
		// the last entry is the trust anchor, which both revocation services assume at index size
		// - 1.
		result.getCertPath().getCertificates()
				.forEach(cert -> state.getCertificates().add(new X509PublicKeyCertificate((X509Certificate) cert)));
		state.getCertificates().add(new X509PublicKeyCertificate(result.getTrustAnchor().getTrustedCert()));
		// If the context has no path validator, the built path is returned without revocation
		// checks.
		ICertificatePathValidator pathValidator = ValidationContext.get().getCertificatePathValidator();
		if (pathValidator != null) {
			pathValidator.validateCertificatePath(state, params);
		}
		return state;
	}

	public boolean isAcceptIntermediateTrustAnchor() {
		return acceptIntermediateTrustAnchor;
	}

	public boolean isStopOnIntermediateTrustAnchor() {
		return stopOnIntermediateTrustAnchor;
	}

	public void setAcceptIntermediateTrustAnchor(boolean acceptIntermediateTrustAnchor) {
		this.acceptIntermediateTrustAnchor = acceptIntermediateTrustAnchor;
	}

	public void setStopOnIntermediateTrustAnchor(boolean stopOnIntermediateTrustAnchor) {
		this.stopOnIntermediateTrustAnchor = stopOnIntermediateTrustAnchor;
	}
}
