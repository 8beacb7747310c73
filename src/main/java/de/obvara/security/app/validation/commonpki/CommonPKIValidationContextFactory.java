package de.obvara.security.app.validation.commonpki;

import de.obvara.security.app.validation.IValidationContext;
import de.obvara.security.app.validation.common.CommonValidationContextFactory;
import de.obvara.security.app.validation.common.DefaultSignatureContainerEntryValidator;
import de.obvara.security.app.validation.common.DefaultSignatureContainerValidator;
import de.obvara.security.app.validation.common.EnumForceValidationLevel;
import de.obvara.security.app.validation.common.IStateCachingStrategy;
import de.obvara.security.app.validation.common.StateCachingStrategy;
import de.obvara.security.app.validation.common.ValidationContext;
import de.obvara.tools.component.SingletonClass;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.yalf.api.ILogger;

/**
 * Implementation of a factory for {@link IValidationContext} using the Common
 * PKI validation components.
 * 
 */
@SingletonClass
public class CommonPKIValidationContextFactory extends
		CommonValidationContextFactory {
	static private final IMessageBundle Msg = PACKAGE.Messages;

	static private final ILogger Log = PACKAGE.Log;

	/**
	 * Flag to disable CRL checks The value denotes a
	 * {@link java.lang.Boolean}, absence of this argument defaults to true.
	 */
	public static final String ARG_CHECK_CRL = "checkCRL";

	/**
	 * Flag to disable OCSP checks The value denotes a
	 * {@link java.lang.Boolean}, absence of this argument defaults to true.
	 */
	public static final String ARG_CHECK_OCSP = "checkOCSP";

	/**
	 * Depth of checks for OCSP service URLs. The value denotes a
	 * {@link java.lang.Integer}. 0 means "only check the direct end entity", 1
	 * means "check the end entity and its issuer" and so on.
	 */
	public static final String ARG_OCSP_DEPTH = "ocspDepth";

	/**
	 * Trigger verification warnings when no OCSP access url is available for a
	 * certificate.
	 */
	public static final String ARG_OCSP_WARN_ON_NO_URL = "ocspWarnOnNoURL";

	/**
	 * The maximum accepted period (seconds) between the OCSP response time and
	 * the current time. The value denotes a {@link java.lang.Integer}.
	 */
	public static final String ARG_OCSP_DEFAULT_ACCEPT_PERIOD = "ocspDefaultAcceptPeriod";

	/**
	 * Timeout for connect operation during CRL and OCSP http request. The value
	 * denotes a {@link java.lang.Integer}.
	 */
	public static final String ARG_HTTP_CONNECT_TIMEOUT = "httpConnectTimeout";

	/**
	 * Timeout for read operation during CRL and OCSP http request. The value
	 * denotes a {@link java.lang.Integer}.
	 */
	public static final String ARG_HTTP_READ_TIMEOUT = "httpReadTimeout";

	/**
	 * Allow a trustAnchor to sign other CA certificates in addition to itself.
	 * The value denotes a {@link java.lang.Boolean}, absence defaults to true.
	 * <p>
	 * When <code>false</code>, a trustAnchor can only sign itself (on all
	 * levels of the chain!). When <code>true</code>, it may issue other CA
	 * certificates as well (leaf or CA certificates).
	 */
	public static final String ARG_ACCEPT_INTERMEDIATE_TRUSTANCHOR = "acceptIntermediateTrustAnchor";

	/**
	 * Terminate path verification at arbitrary anchor on the path, not only at
	 * the root.
	 * <p>
	 * When <code>false</code> (default), the path given is checked until the
	 * root is detected as anchor. If an intermediate anchor certificate is
	 * detected before, the path checking is "restarted" with the intermediate
	 * anchor.
	 * 
	 * When <code>true</code>, the given path is checked until the first
	 * available trust anchor. If this is an intermediate one, the path checking
	 * is considered ok there!
	 * 
	 */
	public static final String ARG_STOP_ON_INTERMEDIATE_TRUSTANCHOR = "stopOnIntermediateTrustAnchor";

	/**
	 * Flag to trigger validation of certificates The value denotes a
	 * {@link java.lang.Boolean}, absence of this argument defaults to true.
	 */
	public static final String ARG_VALIDATE_CERTIFICATES = "validateCertificates";

	/**
	 * Flag to trigger validation of timestamps The value denotes a
	 * {@link java.lang.Boolean}, absence of this argument defaults to true.
	 */
	public static final String ARG_VALIDATE_TIMESTAMPS = "validateTimestamps";

	/**
	 * Configure level of forced validation. The value denotes a
	 * {@link EnumForceValidationLevel}, absence of this argument defaults to
	 * full validation.
	 */
	public static final String ARG_FORCE_VALIDATION = "forceValidation";

	/**
	 * Set the strategy how to cache validation states. The value denotes a
	 * {@link IStateCachingStrategy}, absence of this argument defaults to a
	 * basic strategy derived from {@link #ARG_FORCE_VALIDATION}.
	 */
	public static final String ARG_STATE_CACHING_STRATEGY = "stateCachingStrategy";

	private static final CommonPKIValidationContextFactory Instance = new CommonPKIValidationContextFactory();

	public static CommonPKIValidationContextFactory get() {
		return Instance;
	}

	private IArgs defaultArgs;

	/**
	 * Works on a copy, so the caller's args are never changed. Only keys the caller left out are
	 * filled from the defaults; values the caller set always win.
	 */
	protected IArgs applyDefaults(IArgs args) {
		args = args.copy();
		ArgTools.putAllIfAbsent(args, getDefaultArgs());
		return args;
	}

	@Override
	protected IValidationContext basicCreateValidationContext(IArgs args) {
		// Defaults are merged first so every component below reads the same complete argument set.
		args = applyDefaults(args);
		//
		ValidationContext context = new ValidationContext();
		context.setArgs(args);
		//
		IStateCachingStrategy stateCachingStrategy = (IStateCachingStrategy) args
				.get(ARG_STATE_CACHING_STRATEGY);
		// An explicit caching strategy takes precedence over ARG_FORCE_VALIDATION. Otherwise a
		// basic strategy is derived from the force level, which the merged defaults set to FULL
		// when the caller gave none.
		if (stateCachingStrategy == null) {
			EnumForceValidationLevel forceValidationLevel = ArgTools
					.getEnumItem(args, EnumForceValidationLevel.META,
							ARG_FORCE_VALIDATION,
							EnumForceValidationLevel.FULL);
			stateCachingStrategy = StateCachingStrategy
					.basic(forceValidationLevel);
		}
		//
		DefaultSignatureContainerValidator signatureContainerValidator = new DefaultSignatureContainerValidator();
		// The container validator and the signature entry validator share this one strategy
		// instance.
		signatureContainerValidator.setStateCachingStrategy(stateCachingStrategy);
		signatureContainerValidator.setArgs(args);
		context.setSignatureContainerValidator(signatureContainerValidator);
		//
		DefaultSignatureContainerEntryValidator signatureContainerEntryValidator = new DefaultSignatureContainerEntryValidator();
		signatureContainerEntryValidator.setArgs(args);
		context.setSignatureContainerEntryValidator(signatureContainerEntryValidator);
		//
		CommonPKISignatureEntryValidator signatureEntryValidator = new CommonPKISignatureEntryValidator(
				args);
		signatureEntryValidator.setStateCachingStrategy(stateCachingStrategy);
		// These fallbacks match getDefaultArgs, so the result is the same whether the default or
		// the fallback applies.
		signatureEntryValidator.setValidateCertificates(ArgTools.getBoolStrict(
				args, ARG_VALIDATE_CERTIFICATES, true));
		signatureEntryValidator.setValidateTimestamps(ArgTools.getBoolStrict(
				args, ARG_VALIDATE_TIMESTAMPS, true));
		context.setSignatureEntryValidator(signatureEntryValidator);
		//
		CommonPKICertificateValidator certificateValidator = new CommonPKICertificateValidator();
		context.setCertificateValidator(certificateValidator);
		//
		CommonPKICertificatePathBuilder certificatePathBuilder = new CommonPKICertificatePathBuilder();
		// Defaults accept intermediate trust anchors but do not stop the path check at them; see
		// the ARG_ constants for the resulting behaviour.
		certificatePathBuilder.setAcceptIntermediateTrustAnchor(ArgTools
				.getBoolStrict(args, ARG_ACCEPT_INTERMEDIATE_TRUSTANCHOR, true));
		certificatePathBuilder
				.setStopOnIntermediateTrustAnchor(ArgTools.getBoolStrict(args,
						ARG_STOP_ON_INTERMEDIATE_TRUSTANCHOR, false));
		context.setCertificatePathBuilder(certificatePathBuilder);
		//
		CommonPKICertificatePathValidator certificatePathValidator = new CommonPKICertificatePathValidator();
		// Each context gets its own fresh checker instances, added in this order.
		certificatePathValidator.addCertificateChecker(new CertificatePoliciesChecker());
		certificatePathValidator
				.addCertificateChecker(new CertificateAttributesChecker());
		certificatePathValidator
				.addCertificateChecker(new CertificateICCSNChecker());
		// OCSP and CRL checks are independent flags; both default to true.
		certificatePathValidator.setUseOCSP(ArgTools.getBoolStrict(args,
				ARG_CHECK_OCSP, true));
		certificatePathValidator.setUseCRL(ArgTools.getBoolStrict(args,
				ARG_CHECK_CRL, true));
		context.setCertificatePathValidator(certificatePathValidator);
		//
		CommonPKIOCSPService ocspService = new CommonPKIOCSPService();
		// The OCSP service is configured from the merged args, not from the caller's original
		// ones.
		CommonPKIOCSPTools.configureOCSPService(ocspService, args);
		context.setOCSPService(ocspService);
		//
		CommonPKICRLService crlService = new CommonPKICRLService();
		context.setCRLService(crlService);
		//
		CommonPKITimestampValidator timestampValidator = new CommonPKITimestampValidator();
		context.setTimestampValidator(timestampValidator);
		//
		return context;
	}

	/**
	 * Built lazily once and shared by every context this singleton creates. The method is
	 * synchronized so concurrent first calls build only one map. The map must not be changed
	 * afterwards, because applyDefaults reads it but does not copy it.
	 */
	protected synchronized IArgs getDefaultArgs() {
		if (defaultArgs == null) {
			defaultArgs = Args.create();
			defaultArgs.put(ARG_FORCE_VALIDATION, EnumForceValidationLevel.FULL);
			defaultArgs.put(ARG_VALIDATE_CERTIFICATES, true);
			defaultArgs.put(ARG_VALIDATE_TIMESTAMPS, true);
			defaultArgs.put(ARG_ACCEPT_INTERMEDIATE_TRUSTANCHOR, true);
			defaultArgs.put(ARG_STOP_ON_INTERMEDIATE_TRUSTANCHOR, false);
			defaultArgs.put(ARG_CHECK_OCSP, true);
			defaultArgs.put(ARG_CHECK_CRL, true);
		}
		return defaultArgs;
	}
}
