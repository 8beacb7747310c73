package de.obvara.security.signme.common;

import de.bdr.signme.api.v2.ApiSession;
import de.bdr.signme.api.v2.gen.Certificate;
import de.bdr.signme.api.v2.gen.ErrorInfo;
import de.bdr.signme.api.v2.gen.GetIdentity;
import de.bdr.signme.api.v2.gen.GetIdentityResponse;
import de.bdr.signme.api.v2.gen.IdentitySelector;
import de.bdr.signme.api.v2.gen.RedirectURLs;
import de.bdr.signme.api.v2.gen.SignMeException;
import de.bdr.signme.api.v2.gen.SignerStatus;
import de.bdr.signme.api.v2.gen.Token;
import de.bdr.signme.api.v2.gen.TokenCapability;
import de.bdr.signme.api.v2.gen.VersionAndDate;
import de.obvara.security.algorithm.common.PpkTools;
import de.obvara.security.algorithm.ec.EcTools;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.common.AuthenticationCanceled;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signme.activity.SignMeApiError;
import de.obvara.security.signme.activity.SignMeGatewayError;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.format.Format;
import de.obvara.tools.yalf.api.ILogger;

import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionException;

import javax.ws.rs.core.UriBuilder;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;

final public class SignMeTools {

	private static final ILogger Log = PACKAGE.Log;

	public static final String LEVEL_QESEAL = "QESEAL";

	public static final String LEVEL_BAS = "BAS";

	public static final String LEVEL_ADV = "ADV";

	public static final String LEVEL_QES = "QES";

	/**
	 * The two placeholders take the level id and the format id, in that order.
	 */
	private static final String SIGNATURE_TYPE_DIGEST = "S_{}_DIG_{}";

	/**
	 * The outcome values are used as the "outcome" query parameter of the redirect URLs.
	 */
	public static final String OUTCOME_CANCEL = "cancel";

	public static final String OUTCOME_FAIL = "fail";

	public static final String OUTCOME_OK = "ok";

	public static RedirectURLs createRedirectUrls(UriBuilder builder) {
		RedirectURLs redirectURLs = new RedirectURLs();
		redirectURLs.setRedirectURLOnOk(createRedirectUrls(builder, OUTCOME_OK));
		redirectURLs.setRedirectURLOnFail(createRedirectUrls(builder, OUTCOME_FAIL));
		redirectURLs.setRedirectURLOnCancel(createRedirectUrls(builder, OUTCOME_CANCEL));
		return redirectURLs;
	}

	/**
	 * The builder is changed on each call. The outcome parameter is replaced, not added, so the
	 * three URLs differ only in "?outcome=...". The builder keeps the last value, cancel.
	 */
	protected static String createRedirectUrls(UriBuilder builder, String outcome) {
		// toTemplate leaves any template placeholders in the builder unexpanded.
		return builder.replaceQueryParam("outcome", outcome).toTemplate();
	}

	/**
	 * The {@code byte[]} of the signature of the first signer in the encoded
	 * cms.
	 *
	 * @param encodedCms
	 *            the encoded cms
	 * @return the {@code byte[]} of the Signature of the Cms
	 * @throws CMSException
	 */
	public static byte[] extractSignature(byte[] encodedCms) throws CMSException {
		// Only the first signer is read. With no signers, iterator().next() throws
		// NoSuchElementException.
		CMSSignedData cmsSignedData = new CMSSignedData(encodedCms);
		SignerInformationStore signers = cmsSignedData.getSignerInfos();
		SignerInformation signerInformation = signers.getSigners().iterator().next();
		byte[] plainSignature = signerInformation.getSignature();
		return plainSignature;
	}

	/**
	 * The list of signature algorithm OIDs matching the certificate key:
	 * ecdsa-with-SHA256 for EC keys, RSASSA-PSS for RSA keys, none otherwise.
	 *
	 * @return The signature algorithm OIDs
	 */
	static public List<String> getSignatureAlgorithms(Token token, X509Certificate cert) {
		PublicKey key = cert.getPublicKey();
		if (key instanceof ECPublicKey) {
			return Collections.singletonList("1.2.840.10045.4.3.2");
		} else if (key instanceof RSAPublicKey) {
			return Collections.singletonList("1.2.840.113549.1.1.10");
		}
		// Key types other than EC and RSA give an empty list.
		return Collections.emptyList();
	}

	/**
	 * the curve as defined by signature key
	 *
	 * @return the curve of the certificate's public key
	 */
	static public String getSignatureCurve(Token token, X509Certificate cert) {
		return EcTools.getSignatureCurve(cert.getPublicKey());
	}

	/**
	 * The bit size of the certificate's public key.
	 *
	 * @return key length
	 */
	static public int getSignatureKeyLength(Token token, X509Certificate cert) {
		return PpkTools.getKeyBitSize(cert.getPublicKey());
	}

	/**
	 * The signature or sealing level with the given id.
	 *
	 * @return the level, or null if none matches
	 */
	public static ISignMeLevel getSignatureLevel(String id) {
		// A null or unknown id matches nothing and gives null. Signature levels are searched
		// before seal levels.
		for (ISignMeLevel level : SignMeSignatureLevel.values()) {
			if (level.getId().equals(id)) {
				return level;
			}
		}
		for (ISignMeLevel level : SignMeSealingLevel.values()) {
			if (level.getId().equals(id)) {
				return level;
			}
		}
		return null;
	}

	/**
	 * The digest signature type "S_{signatureLevel}_DIG_{signatureFormat}" for
	 * the given level in {@link SignMeSignatureFormat#CMS_BASIC} format.
	 *
	 * @param signatureLevel
	 *            the level
	 * @return The type.
	 */
	public static String getSignatureTypeDigest(ISignMeLevel signatureLevel) {
		return getSignatureTypeDigest(signatureLevel, SignMeSignatureFormat.CMS_BASIC);
	}

	public static String getSignatureTypeDigest(ISignMeLevel level, SignMeSignatureFormat format) {
		// For example, QUALIFIED with CMS_BASIC gives "S_QES_DIG_CMS_BASIC_1".
		return Format.simple(SIGNATURE_TYPE_DIGEST, level.getId(), format.getId());
	}

	/**
	 * Bare exception handling from {@link SignMeException} to
	 * {@link SignMeApiError}
	 */
	public static CommonSecurityException handleError(Throwable ex) {
		// Unwrap first so that the type checks below see the real cause rather than a wrapper.
		Throwable t = ExceptionTools.unwrap(ex);
		// Errors that are already mapped are returned as they are, not wrapped again.
		if (t instanceof CommonSecurityException) {
			return (CommonSecurityException) t;
		}
		// Cancellation is checked before SignMeException, so a cancelled call becomes
		// AuthenticationCanceled and not an API error.
		if (ExceptionTools.isCancellation(t)) {
			return new AuthenticationCanceled();
		}
		if (t instanceof SignMeException) {
			ErrorInfo errorInfo = ((SignMeException) t).getFaultInfo();
			String msg = null;
			// Uses the server's fault id and message when present. Otherwise it falls back to the
			// exception message.
			if (errorInfo != null) {
				msg = Format.simple("sign-me error {}, {}", errorInfo.getErrorId(), errorInfo.getErrorMessage());
			} else {
				msg = Format.simple("sign-me error ({})", ExceptionTools.getMessage(t));
			}
			return new SignMeApiError(msg, t);
		}
		// Anything else becomes a gateway error that keeps the cause.
		String msg = Format.simple("unexpected problem ({})", ExceptionTools.getMessage(t));
		return new SignMeGatewayError(msg, t);
	}

	/**
	 * Rethrow a RuntimeException if {@code ex} is or can be one.
	 * <p>
	 * This is a CompletionException if no RE could be found.
	 */
	public static RuntimeException rethrowable(Throwable ex) {
		ex = ExceptionTools.unwrap(ex);
		if (ex instanceof RuntimeException) {
			return (RuntimeException) ex;
		} else {
			return (RuntimeException) new CompletionException(ex);
		}
	}

	public static List<Certificate> signMeGetCertificateChain(ApiSession session, String certificateId)
			throws CommonSecurityException {
		try {
			return session.getCertificate(certificateId, true);
		} catch (Exception e) {
			throw handleError(e);
		}
	}

	public static List<X509Certificate> signMeGetCertificateChain(ApiSession session, Token token)
			throws CommonSecurityException, CertificateException {
		String certificateId = token.getCertificateId();
		try {
			List<Certificate> certificateChain = session.getCertificate(certificateId, true);

			/*
			 * Convert to Java X509 certificates
			 */
			List<X509Certificate> jcaCertificates = new ArrayList<>();
			for (Certificate certificate : certificateChain) {
				// Converted in server order, so list positions match the server chain.
				jcaCertificates.add(toIavaCertificate(certificate));
			}

			return jcaCertificates;
		} catch (Exception e) {
			// Logs the id before mapping, because the mapped error may not contain it.
			Log.debug("signMeGetCertificates id {} failed ({})", certificateId, ExceptionTools.getMessage(e));
			throw handleError(e);
		}
	}

	public static GetIdentityResponse signMeGetIdentity(ApiSession session, String username)
			throws CommonSecurityException {
		try {
			Log.trace("signMeGetIdentity username {}", username);
			GetIdentity getIdentityParams = new GetIdentity();
			IdentitySelector identitySelector = new IdentitySelector();
			identitySelector.setUsername(username);
			getIdentityParams.setIdentitySelector(identitySelector);
			return session.getIdentity(getIdentityParams);
		} catch (Exception e) {
			Log.debug("signMeGetIdentity username {} failed ({})", username, ExceptionTools.getMessage(e));
			throw handleError(e);
		}
	}

	public static SignerStatus signMeGetSignerStatus(ApiSession session, String username, String signatureType)
			throws CommonSecurityException {
		try {
			String notSet = null;
			// The two trailing parameters are passed as null.
			return session.getSignerStatus(signatureType, username, notSet, notSet);
		} catch (Exception e) {
			throw handleError(e);
		}
	}

	/**
	 * Retrieves the tokens of the user and returns the first one found having
	 * the requested token capabilities.
	 *
	 * @param havingTokenCapabilities
	 *            The requested {@link TokenCapability}s.
	 * @return The {@link Optional} token.
	 * @throws CommonSecurityException
	 */
	public static Optional<Token> signMeGetToken(ApiSession session, String username,
			List<TokenCapability> havingTokenCapabilities) throws CommonSecurityException {
		// Certificates are requested with the tokens. The conditions and certificate filters are
		// passed as null.
		boolean getCertificates = true;
		String conditionsIdFilter = null;
		String certificateIdFilter = null;
		IdentitySelector identitySelector = new IdentitySelector();
		identitySelector.setUsername(username);
		try {
			List<Token> serverTokens = session.getTokensForIdentity(identitySelector, havingTokenCapabilities,
					conditionsIdFilter, getCertificates, certificateIdFilter, null);

			// Takes the first token in server order. It is empty when no token has the
			// capabilities.
			return serverTokens.stream().findFirst();
		} catch (Exception e) {
			throw handleError(e);
		}
	}

	/**
	 * Retrieves the tokens of the user and returns the first one found having
	 * the requested {@link TokenCapability}.
	 *
	 * @param capability
	 *            The requested {@link TokenCapability}.
	 * @return The {@link Optional} token matching the given
	 *         {@link TokenCapability}.
	 * @throws CommonSecurityException
	 */
	public static Optional<Token> signMeGetToken(ApiSession session, String username, TokenCapability capability)
			throws CommonSecurityException {
		// A mutable single-element list, handed to the list overload.
		List<TokenCapability> havingTokenCapabilities = new ArrayList<>();
		havingTokenCapabilities.add(capability);
		return signMeGetToken(session, username, havingTokenCapabilities);
	}

	public static Optional<Token> signMeGetToken(ApiSession session, String username,
			TokenCapability[] havingTokenCapabilities) throws CommonSecurityException {
		// A fixed-size view over the array. A null array is not allowed.
		return signMeGetToken(session, username, Arrays.asList(havingTokenCapabilities));
	}

	public static VersionAndDate signMeGetVersion(ApiSession session) throws CommonSecurityException {
		try {
			return session.getVersion();
		} catch (Exception e) {
			throw handleError(e);
		}
	}

	static public X509Certificate toIavaCertificate(Certificate signMeCertificate) throws CertificateException {
		byte[] bytes = signMeCertificate.getCertificate();

		// Assumes CertificateTools returns an IX509PublicKeyCertificate. Any other type makes the
		// cast throw ClassCastException.
		return ((IX509PublicKeyCertificate) CertificateTools.createCertificate(bytes)).toJavaCertificate();
	}

	/**
	 * Null gives null and an empty string gives "". Disallowed characters become '_', so "a b/c"
	 * gives "a_b_c".
	 */
	public static String trimItemName(String param) {
		if (param == null) {
			return null;
		}
		//
		// replace characters outside the allowed set and limit the length
		//
		StringBuilder sb = new StringBuilder();
		for (char c : param.toCharArray()) {
			if (c >= '0' && c <= '9') {
				sb.append(c);
			} else if (c >= 'a' && c <= 'z') {
				sb.append(c);
			} else if (c >= 'A' && c <= 'Z') {
				sb.append(c);
			} else if (c == '_') {
				sb.append(c);
			} else if (c == '.') {
				sb.append(c);
			} else if (c == ',') {
				sb.append(c);
			} else if (c == '-') {
				sb.append(c);
			} else if (c == '(') {
				sb.append(c);
			} else if (c == ')') {
				sb.append(c);
			} else if (c == '~') {
				sb.append(c);
			} else if (c >= 0x80 && c <= 0xfe) {
				// not quite correct, but this covers a wide bandwidth;
				sb.append(c);
			} else {
				sb.append('_');
			}
			// Stops once 80 characters are collected, so a 100-character input gives 80.
			if (sb.length() >= 80) {
				break;
			}
		}

		return sb.toString();
	}

	/**
	 * Static helpers only. The class is never instantiated.
	 */
	private SignMeTools() {
		super();
	}

}
