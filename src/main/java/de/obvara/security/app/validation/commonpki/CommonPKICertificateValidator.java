package de.obvara.security.app.validation.commonpki;

import de.obvara.security.app.validation.EnumKeyPurpose;
import de.obvara.security.app.validation.ICertificateValidator;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.app.validation.common.ValidationContext;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.standard.validation.CommonValidationMessages;
import de.obvara.security.standard.validation.VSCertificate;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSCertificatePath;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;

public class CommonPKICertificateValidator implements ICertificateValidator {

	@SuppressWarnings("hiding")
	private static final IMessageBundle Msg = PACKAGE.Messages;

	@SuppressWarnings("hiding")
	private static final ILogger Log = PACKAGE.Log;

	private static final String KEY_USAGE = "2.5.29.15"; //$NON-NLS-1$

	private static final String EXTENDED_KEY_USAGE = "2.5.29.37"; //$NON-NLS-1$

	private Deque<IX509Certificate> processing = new ArrayDeque<IX509Certificate>();

	/**
	 * Returns null for a null certificate. Otherwise the path is built before the key purpose is
	 * checked, and both results go into the same state.
	 */
	protected IVSCertificate basicValidate(IX509Certificate certificate,
			IValidationParameters params) {
		if (certificate == null) {
			return null;
		}
		VSCertificate certState = new VSCertificate(certificate);
		// Depth is raised on a copy, so the caller's parameters keep their depth.
		params = increaseDepth(params);
		IVSCertificatePath pathState = validatePath(certificate, params);
		certState.setCertificatePathState(pathState);
		checkKeyPurpose(certificate, params.getKeyPurpose(), certState);
		return certState;
	}

	/**
	 * Check certificate 'certificate' for these 'requiredKeyPurposes' defined
	 * in {@link KeyPurposeId}.
	 * 
	 * @param certificate
	 * @param requiredKeyPurposes
	 * @param state
	 */
	protected void checkExtendedKeyPurpose(IX509Certificate certificate,
			Set<KeyPurposeId> requiredKeyPurposes, VSCertificate state) {
		// An attribute certificate has no extended key usage extension, so there is nothing to
		// check.
		if (certificate.getType() == "AttributeCertificate") { //$NON-NLS-1$
			// there is no such extension in an AC
			return;
		}
		// A null or empty set means no extended key usage is required. Otherwise a missing
		// extension invalidates the state.
		if (requiredKeyPurposes != null && !requiredKeyPurposes.isEmpty()) {
			// check for extended key usage optionally
			ASN1Primitive derKeyUsage = null;
			try {
				derKeyUsage = CertificateTools.getExtensionValue(certificate,
						EXTENDED_KEY_USAGE);
			} catch (IOException e) {
				state.invalidate(CommonValidationMessages
						.ERROR_IO_EXTENSION(e, EXTENDED_KEY_USAGE));
				return;
			}
			if (derKeyUsage == null) {
				state.invalidate(CommonValidationMessages
						.ERROR_MISSING_EXTENSION(EXTENDED_KEY_USAGE));
				return;
			}
			ExtendedKeyUsage keyUsage = ExtendedKeyUsage
					.getInstance(derKeyUsage);
			// Every required purpose must be present. The first one missing invalidates the state
			// once and ends the loop.
			for (KeyPurposeId id : requiredKeyPurposes) {
				if (!keyUsage.hasKeyPurposeId(id)) {
					state.invalidate(Msg
							.getString("CommonPKICertificateValidator.InvalidKeyUsage")); //$NON-NLS-1$
					break;
				}
			}
		}
	}

	/**
	 * Check certificate 'certificate' for these 'keyPurpose' defined in
	 * {@link EnumKeyPurpose}. In case the keyPurpose requires a specific
	 * extended key usage, it's checked as well.
	 * 
	 * @param certificate
	 * @param keyPurpose
	 * @param state
	 */
	protected void checkKeyPurpose(IX509Certificate certificate,
			EnumKeyPurpose keyPurpose, VSCertificate state) {
		if (certificate.getType() == "AttributeCertificate") { //$NON-NLS-1$
			// there is no such extension in an AC
			return;
		}
		// Zero means no key usage restriction. OCSP_SIGNING and any value not listed below keep
		// zero and an empty purpose set, so neither check does anything for them.
		int acceptedKeyUsage = 0;
		Set<KeyPurposeId> requiredKeyPurposeIds = new HashSet<KeyPurposeId>();
		boolean requireKeyUsage = true;
		//@formatter:off
		if (keyPurpose == EnumKeyPurpose.ANY) {
			return;
		} else if (keyPurpose == EnumKeyPurpose.AUTHENTICATION) {
			acceptedKeyUsage = KeyUsage.digitalSignature;
		} else if (keyPurpose == EnumKeyPurpose.CRL_SIGNING) {
			acceptedKeyUsage = KeyUsage.cRLSign;
		} else if (keyPurpose == EnumKeyPurpose.DIGITAL_SIGNATURE) {
			acceptedKeyUsage = KeyUsage.digitalSignature
					| KeyUsage.nonRepudiation;
		} else if (keyPurpose == EnumKeyPurpose.ENCRYPTION) {
			acceptedKeyUsage = KeyUsage.dataEncipherment
					| KeyUsage.keyEncipherment;
		} else if (keyPurpose == EnumKeyPurpose.OCSP_SIGNING) {
			// no key usage restriction
		} else if (keyPurpose == EnumKeyPurpose.TIMESTAMPING) {
			// A time stamping certificate may omit key usage, but it must carry the time stamping
			// extended key usage.
			acceptedKeyUsage = KeyUsage.digitalSignature | KeyUsage.nonRepudiation;
			requireKeyUsage = false;
			requiredKeyPurposeIds.add(KeyPurposeId.id_kp_timeStamping);
		} else if (keyPurpose == EnumKeyPurpose.CODESIGNING) {
			acceptedKeyUsage = KeyUsage.digitalSignature;
			requiredKeyPurposeIds.add(KeyPurposeId.id_kp_codeSigning);
		} else if (keyPurpose == EnumKeyPurpose.SERVERAUTHENTICATION) {
			// A server certificate may also omit key usage, but it must list server
			// authentication.
			acceptedKeyUsage = KeyUsage.keyEncipherment | KeyUsage.keyAgreement;
			requireKeyUsage = false;
			requiredKeyPurposeIds.add(KeyPurposeId.id_kp_serverAuth);
		}
		//@formatter:on
		checkKeyPurpose(certificate, acceptedKeyUsage, requireKeyUsage, state);
		checkExtendedKeyPurpose(certificate, requiredKeyPurposeIds, state);
	}

	/**
	 * Check that the key usage defined in <b>certificate</b> contains at least
	 * one of the bits in <b>acceptedKeyUsage</b>. If the key usage extension
	 * is missing, the certificate is invalidated only when
	 * <b>requireKeyUsage</b> is set.
	 * 
	 * @param certificate
	 * @param acceptedKeyUsage
	 * @param requireKeyUsage
	 * @param state
	 */
	protected void checkKeyPurpose(IX509Certificate certificate,
			int acceptedKeyUsage, boolean requireKeyUsage, VSCertificate state) {
		if (certificate.getType() == "AttributeCertificate") { //$NON-NLS-1$
			// there is no such extension in an AC
			return;
		}
		// With no accepted bits there is nothing to test, even when requireKeyUsage is set.
		if (acceptedKeyUsage == 0) {
			return;
		}
		ASN1Primitive derKeyUsage = null;
		try {
			derKeyUsage = CertificateTools.getExtensionValue(certificate,
					KEY_USAGE);
		} catch (IOException e) {
			state.invalidate(CommonValidationMessages
					.ERROR_IO_EXTENSION(e, KEY_USAGE));
			return;
		}
		if (derKeyUsage == null) {
			// A CA may choose not to include any information on the purpose of
			// the key, in which case, restrictions are based on the policy
			// governing the CA.
			if (requireKeyUsage) {
				state.invalidate(CommonValidationMessages
						.ERROR_MISSING_EXTENSION(KEY_USAGE));
			}
			return;
		}
		ASN1BitString keyUsage = DERBitString.getInstance(derKeyUsage);
		// Any one accepted bit is enough. For DIGITAL_SIGNATURE the mask is 128|64 = 192. A key
		// usage of only keyEncipherment (32) gives 32 & 192 = 0 and is rejected.
		if ((keyUsage.intValue() & acceptedKeyUsage) == 0) {
			state.invalidate(Msg
					.getString("CommonPKICertificateValidator.InvalidKeyUsage")); //$NON-NLS-1$
		}
	}

	protected IValidationParameters increaseDepth(IValidationParameters params) {
		// validation only in depth -> make a copy
		ValidationParameters newParams = ValidationParameters.copy(params);
		newParams.setDepth(params.getDepth() + 1);
		return newParams;
	}

	/**
	 * Validate 'certificate' using 'params' describing the time and goals of
	 * the validation.
	 * <p>
	 * Returns a {@link IVSCertificate} which aggregates all validation findings
	 * for logging and visualization.
	 * 
	 * @see de.obvara.security.app.validation.ICertificateValidator#validate(de.obvara.security.certificate.IX509Certificate,
	 *      de.obvara.security.app.validation.IValidationParameters)
	 */
	@Override
	synchronized public IVSCertificate validate(IX509Certificate certificate,
			IValidationParameters params) {
		if (certificate == null) {
			return null;
		}
		// A certificate already on the stack is being validated further up this call chain, for
		// example through its own path or revocation data. Its result is marked down instead of
		// recursing without end.
		if (processing.contains(certificate)) {
			VSCertificate state = new VSCertificate(certificate);
			state.increaseState(-1);
			Log.log(Level.TRACE, "Already validating certificate: " //$NON-NLS-1$
					+ CertificateTools.getSubjectLabel(certificate));
			return state;
		}
		// The stack is shared across calls, which is why the method is synchronized. The pop in
		// finally keeps it balanced when validation throws.
		processing.push(certificate);
		try {
			return basicValidate(certificate, params);
		} finally {
			processing.pop();
		}
	}

	/**
	 * validate the certification path
	 * 
	 * @param certificate
	 * @param params
	 */
	protected IVSCertificatePath validatePath(IX509Certificate certificate,
			IValidationParameters params) {
		// The builder gets its own copy, so changes it makes do not reach the caller's parameters.
		IValidationParameters builderParams = ValidationParameters.copy(params);
		return ValidationContext.get()
				.getCertificatePathBuilder()
				.buildCertificatePath(certificate, builderParams);
	}

}
