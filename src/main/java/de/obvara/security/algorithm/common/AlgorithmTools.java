/*
 * Two weak-algorithm checks run the weak digest or signature validator only under the QES_SigG
 * profile. Under any other profile they return a result that just wraps the target. The class also
 * converts between algorithm parameters in three forms: DER-style encoded bytes through the JCA
 * AlgorithmParameters provider, spec objects, and IArgs instance specs. toArgs writes a PSS spec
 * under the keys that toAlgorithmParameterSpec(Object) reads back from an "args." path.
 */
package de.obvara.security.algorithm.common;

import de.obvara.security.app.validation.commonpki.qes.CommonPKIProfile;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.factory.InstanceSpec;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.validation.IValidationResult;
import de.obvara.tools.validation.IValidator;
import de.obvara.tools.validation.ValidationResult;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Map;

public class AlgorithmTools {

	private static final ILogger Log = PACKAGE.Log;

	public static IValidationResult checkForWeakHashAlgorithm(CommonPKIProfile profile, String hashAlgorithmName) {
		// The name is resolved to its canonical DigestAlgorithm first, so aliases of one digest
		// get the same expiration check.
		DigestAlgorithm target = DigestAlgorithm.lookupAlgorithmCanonical(hashAlgorithmName);
		if (profile == CommonPKIProfile.QES_SigG) {
			IValidator validator = new WeakDigestAlgorithmValidator();
			return validator.validate(target);
		}
		return new ValidationResult(target);
	}

	public static IValidationResult checkForWeakSignatureAlgorithm(CommonPKIProfile profile,
			IX509PublicKeyCertificate cert) {
		SignatureAlgorithm target = new SignatureAlgorithm(cert);
		if (profile == CommonPKIProfile.QES_SigG) {
			// The role "certificate" becomes the prefix of any warning code, giving
			// "certificate.weakSignatureAlgorithm".
			IValidator validator = new WeakSignatureAlgorithmValidator("certificate");
			return validator.validate(target);
		}
		return new ValidationResult(target);
	}

	public static <T extends AlgorithmParameterSpec> T toAlgorithmParameterSpec(byte[] encoded, String algorithmName,
			Class<T> paramSpec) throws GeneralSecurityException {
		// A null encoding returns null before any provider lookup, so an absent parameter block is
		// not an error.
		if (encoded == null) {
			return null;
		}
		AlgorithmParameters algParams = AlgorithmParameters.getInstance(algorithmName);
		try {
			algParams.init(encoded);
		} catch (IOException e) {
			// A malformed encoding is rethrown as GeneralSecurityException, so callers handle a
			// single checked exception type.
			throw new GeneralSecurityException(e);
		}
		return algParams.getParameterSpec(paramSpec);
	}

	public static AlgorithmParameterSpec toAlgorithmParameterSpec(Object value)
			throws InvalidAlgorithmParameterException {
		// Null and empty strings give null. A spec object is returned as is. A Map is first turned
		// into IArgs. IArgs are accepted only when their factory names PSSParameterSpec. Every
		// other input, including a non-empty string, throws.
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			if (StringTools.isEmpty((String) value)) {
				return null;
			}
			throw new InvalidAlgorithmParameterException("algorithm not supported: " + value);
		}
		if (value instanceof AlgorithmParameterSpec) {
			return (AlgorithmParameterSpec) value;
		}
		if (value instanceof Map) {
			value = ArgTools.toArgs(value);
		}
		if (value instanceof IArgs) {
			IArgs args = (IArgs) value;
			InstanceSpec spec = InstanceSpec.createFromArgs(Object.class, args);
			if (PSSParameterSpec.class.getName().equals(spec.getFactory())) {
				final String tmpAlgoName = ArgTools.getString(args, "args.digestAlgorithm", null); //$NON-NLS-1$
				// The digest entry may be a name or the OID written by toArgs; lookupAlgorithmName
				// turns it into the name that PSSParameterSpec expects.
				final String hashAlgoName = DigestAlgorithm.lookupAlgorithmName(tmpAlgoName);
				// Missing entries default to salt length 0, trailer field 1 and MGF "MGF1". The
				// MGF1 parameters always reuse the PSS digest name.
				final int saltLength = ArgTools.getIntStrict(args, "args.saltLength", 0); //$NON-NLS-1$
				final int trailer = ArgTools.getIntStrict(args, "args.trailerField", 1); //$NON-NLS-1$
				final String mgfName = ArgTools.getString(args, "args.mgfAlgorithm", "MGF1"); //$NON-NLS-1$ //$NON-NLS-2$
				return new PSSParameterSpec(hashAlgoName, mgfName, new MGF1ParameterSpec(hashAlgoName), saltLength,
						trailer);
			}
			throw new InvalidAlgorithmParameterException("algorithm not supported: " + spec.getFactory());
		}
		throw new InvalidAlgorithmParameterException("algorithm not supported: " + value);
	}

	public static IArgs toArgs(AlgorithmParameterSpec algorithmParameterSpec) {
		// Only PSS specs are converted; any other spec, and null, gives null.
		if (algorithmParameterSpec instanceof PSSParameterSpec) {
			PSSParameterSpec pssSpec = (PSSParameterSpec) algorithmParameterSpec;
			IArgs args = Args.create();
			args.put("saltLength", pssSpec.getSaltLength()); //$NON-NLS-1$
			// The digest is stored as an OID, not a JCA name.
			args.put("digestAlgorithm", DigestAlgorithm.lookupOID(pssSpec.getDigestAlgorithm())); //$NON-NLS-1$
			args.put("trailerField", pssSpec.getTrailerField()); //$NON-NLS-1$
			args.put("mgfAlgorithm", pssSpec.getMGFAlgorithm()); //$NON-NLS-1$
			InstanceSpec spec = InstanceSpec.createFromFactory(AlgorithmParameterSpec.class,
					PSSParameterSpec.class.getName(), args);
			return spec.toArgs();
		}
		return null;
	}

	private AlgorithmTools() {
	}
}
