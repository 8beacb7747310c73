/*
 * Answers checkRevocation for one certificate of a path. It derives a CertificateID from the
 * certificate and the next one in the path, then looks for a current answer in the validation
 * data, then in an in-memory cache keyed by that ID, and finally through a live request built in
 * request and sent by OCSPClient. getResponse picks the single response for that ID that is
 * current at the validation date. isSignatureValid accepts responses signed by the issuer, or by
 * an OCSP-signing responder the issuer certified. Only fetched responses that were verified and
 * current enter the cache, and any exception ends in a warning and an undetermined state.
 */
package de.obvara.security.app.validation.commonpki;

import de.obvara.security.app.validation.IRevocationService;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.standard.validation.VSCertificatePath;
import de.obvara.security.standard.validation.commonpki.OCSPDepth;
import de.obvara.security.validation.IVSObject;
import de.obvara.tools.date.DateEnvironment;
import de.obvara.tools.message.IMessageBundle;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Asks the OCSP responder named in a certificate (authority information access) for its status.
 * Responses are taken from the validation data or the cache first; a response is used only if
 * its signature is valid (if so configured) and it is current: before its next update, or, without
 * one, produced no longer than the default accept period (ms) ago.
 */
public class CommonPKIOCSPService implements IRevocationService {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	private String requestSignatureAlgorithm;

	private PrivateKey requestSignatureKey;

	private IX509PublicKeyCertificate[] requestSignatureChain;

	private boolean verifyResult = true;

	private SSLContext sslContext;

	/**
	 * checkRevocation reads the depth this way: EE_ONLY checks only index 0, EE_CHAIN checks
	 * everything but the anchor, and any other depth checks every position.
	 */
	private OCSPDepth ocspDepth = (OCSPDepth) OCSPDepth.META.getDefaultItem();

	private boolean warnOnNoURL = true;

	/**
	 * In milliseconds: 10,000 means a response without a next update is accepted for ten seconds
	 * after its this-update time.
	 */
	private long defaultAcceptPeriod = 10 * 1000;

	/**
	 * Can be replaced through setCache. Nothing in this class removes entries; a stale entry is
	 * ignored by getResponse and overwritten after a fresh request.
	 */
	private Map<CertificateID, BasicOCSPResp> cache = new ConcurrentHashMap<>();

	private int connectTimeout = 5000;

	private int readTimeout = 15000;

	@Override
	public int checkRevocation(VSCertificatePath path, int index, IValidationParameters params) {
		List<IX509PublicKeyCertificate> certificates = path.getCertificates();
		int anchor = certificates.size() - 1;
		// Example for a path of three (0 end entity, 1 CA, 2 anchor): EE_ONLY checks only 0, and
		// EE_CHAIN checks 0 and 1.
		if ((ocspDepth == OCSPDepth.EE_ONLY && index > 0) || (ocspDepth == OCSPDepth.EE_CHAIN && index == anchor)) {
			return IVSObject.STATE_UNDETERMINED;
		}
		X509Certificate certificate = certificates.get(index).toJavaCertificate();
		// The anchor has no issuer in the path, so for the anchor the anchor itself is used as
		// issuer.
		X509Certificate issuer = certificates.get(Math.min(index + 1, anchor)).toJavaCertificate();
		String label = CertificateTools.getSubjectLabel(certificates.get(index));
		Date date = params.getDate() == null ? DateEnvironment.get().now() : params.getDate();
		try {
			// The ID hashes the issuer's name and key with SHA-1 and adds the serial number. It
			// must equal the responder's ID for getResponse and the cache to find it.
			CertificateID id = new CertificateID(
					new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1),
					new JcaX509CertificateHolder(issuer), certificate.getSerialNumber());
			SingleResp response = null;
			if (params.getValidationData() != null) {
				// Stops at the first response that passes the signature check and holds a current
				// status for this ID; a response about other certificates just yields null.
				for (Iterator<IOCSPResponse> i = params.getValidationData().getOCSPResponses().iterator(); i
						.hasNext() && response == null;) {
					BasicOCSPResp candidate = i.next().getBasicOCSPResp();
					if (!isVerifyResult() || isSignatureValid(candidate, issuer)) {
						response = getResponse(candidate, id, date);
					}
				}
			}
			// Cached responses are not verified again; they entered the cache only after passing
			// the checks below.
			if (response == null && cache.containsKey(id)) {
				response = getResponse(cache.get(id), id, date);
			}
			if (response == null) {
				String url = getOCSPUrl(certificate);
				if (url == null) {
					if (isWarnOnNoURL()) {
						path.warn(Msg.getString("CommonPKIOCSPService.NoURL", label)); //$NON-NLS-1$
					}
					return IVSObject.STATE_UNDETERMINED;
				}
				BasicOCSPResp basicResponse = request(id, url);
				// With verification on, a bad signature gives undetermined rather than invalid, so
				// the path validator can still fall back to CRL.
				if (isVerifyResult() && !isSignatureValid(basicResponse, issuer)) {
					path.warn(Msg.getString("CommonPKIOCSPService.InvalidSignature", label, url)); //$NON-NLS-1$
					return IVSObject.STATE_UNDETERMINED;
				}
				response = getResponse(basicResponse, id, date);
				if (response == null) {
					path.warn(Msg.getString("CommonPKIOCSPService.NoStatus", label, url)); //$NON-NLS-1$
					return IVSObject.STATE_UNDETERMINED;
				}
				// Reached only after the signature and currency checks passed.
				cache.put(id, basicResponse);
			}
			Object status = response.getCertStatus();
			// BouncyCastle reports a good status as null, which is what CertificateStatus.GOOD
			// holds, so the identity comparison works.
			if (status == CertificateStatus.GOOD) {
				return IVSObject.STATE_VALID;
			}
			if (status instanceof RevokedStatus) {
				path.invalidate(Msg.getString("CommonPKIOCSPService.Revoked", label, //$NON-NLS-1$
						((RevokedStatus) status).getRevocationTime()));
				return IVSObject.STATE_INVALID;
			}
			// Any other status, such as unknown, ends in this warning and undetermined.
			path.warn(Msg.getString("CommonPKIOCSPService.StatusUnknown", label)); //$NON-NLS-1$
		} catch (Exception e) {
			// Covers network, parsing and signing failures and the OCSPException from request; the
			// reason reaches the path as a warning.
			path.warn(Msg.getString("CommonPKIOCSPService.Failed", label, e.getMessage())); //$NON-NLS-1$
		}
		return IVSObject.STATE_UNDETERMINED;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public long getDefaultAcceptPeriod() {
		return defaultAcceptPeriod;
	}

	/**
	 * The first OCSP access location of the certificate, <code>null</code> if it names none.
	 */
	protected String getOCSPUrl(X509Certificate certificate) throws IOException {
		// No extension, or no OCSP URI in it, gives null, which checkRevocation turns into the
		// no-URL warning.
		byte[] value = certificate.getExtensionValue(Extension.authorityInfoAccess.getId());
		if (value == null) {
			return null;
		}
		AuthorityInformationAccess access = AuthorityInformationAccess
				.getInstance(JcaX509ExtensionUtils.parseExtensionValue(value));
		for (AccessDescription description : access.getAccessDescriptions()) {
			if (AccessDescription.id_ad_ocsp.equals(description.getAccessMethod())
					&& description.getAccessLocation().getTagNo() == GeneralName.uniformResourceIdentifier) {
				// Only the first OCSP URI is used; later ones are never tried.
				return description.getAccessLocation().getName().toString();
			}
		}
		return null;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * The current status of the certificate in the response, <code>null</code> if it has none.
	 */
	protected SingleResp getResponse(BasicOCSPResp response, CertificateID id, Date date) {
		for (SingleResp single : response.getResponses()) {
			if (single.getCertID().equals(id)) {
				// With the default period of 10,000 ms, a this-update of 12:00:00 is current for a
				// date of 12:00:08 but not for 12:00:11. With a next update, the date may equal it
				// but not pass it.
				boolean current = single.getNextUpdate() == null
						? date.getTime() - single.getThisUpdate().getTime() <= getDefaultAcceptPeriod()
						: !date.after(single.getNextUpdate());
				if (current) {
					return single;
				}
			}
		}
		return null;
	}

	public SSLContext getSslContext() {
		return sslContext;
	}

	/**
	 * <code>true</code> if the issuer signed the response, or a responder it authorized for OCSP
	 * signing did.
	 */
	protected boolean isSignatureValid(BasicOCSPResp response, X509Certificate issuer) {
		try {
			JcaContentVerifierProviderBuilder verifiers = new JcaContentVerifierProviderBuilder();
			// A response signed directly with the issuer's key is accepted at once.
			if (response.isSignatureValid(verifiers.build(issuer.getPublicKey()))) {
				return true;
			}
			for (X509CertificateHolder responder : response.getCerts()) {
				ExtendedKeyUsage usage = ExtendedKeyUsage.fromExtensions(responder.getExtensions());
				// A delegated responder counts only if it carries the OCSP-signing extended key
				// usage, its certificate verifies with the issuer's key, and the response verifies
				// with the responder's key.
				if (usage != null && usage.hasKeyPurposeId(KeyPurposeId.id_kp_OCSPSigning)
						&& responder.isSignatureValid(verifiers.build(issuer.getPublicKey()))
						&& response.isSignatureValid(verifiers.build(responder))) {
					return true;
				}
			}
		} catch (Exception e) {
			// A failure while building verifiers or reading extensions counts as not verified and
			// is logged only at debug level.
			PACKAGE.Log.debug("OCSP response signature not verified: {}", e.getMessage()); //$NON-NLS-1$
		}
		return false;
	}

	public boolean isVerifyResult() {
		return verifyResult;
	}

	public boolean isWarnOnNoURL() {
		return warnOnNoURL;
	}

	/**
	 * Sends a request, signed if request signature data is set.
	 */
	protected BasicOCSPResp request(CertificateID id, String url) throws Exception {
		OCSPReqBuilder builder = new OCSPReqBuilder().addRequest(id);
		OCSPReq request;
		// Signing needs both a key and a non-empty chain. The requestor name comes from the first
		// chain entry, so the chain must start with the signer's certificate.
		if (requestSignatureKey != null && requestSignatureChain != null && requestSignatureChain.length > 0) {
			X509CertificateHolder[] chain = new X509CertificateHolder[requestSignatureChain.length];
			for (int i = 0; i < chain.length; i++) {
				chain[i] = new JcaX509CertificateHolder(requestSignatureChain[i].toJavaCertificate());
			}
			builder.setRequestorName(chain[0].getSubject());
			request = builder.build(new JcaContentSignerBuilder(requestSignatureAlgorithm).build(requestSignatureKey),
					chain);
		} else {
			request = builder.build();
		}
		OCSPClient client = new OCSPClient();
		client.setConnectTimeout(getConnectTimeout());
		client.setReadTimeout(getReadTimeout());
		client.setSslContext(getSslContext());
		OCSPResp response = client.sendRequest(request, url);
		// Any status other than successful becomes an OCSPException, which checkRevocation reports
		// as a failure.
		if (response.getStatus() != OCSPResp.SUCCESSFUL) {
			throw new OCSPException(Msg.getString("CommonPKIOCSPService.ResponseStatus", //$NON-NLS-1$
					String.valueOf(response.getStatus())));
		}
		return (BasicOCSPResp) response.getResponseObject();
	}

	public void setCache(Map<CertificateID, BasicOCSPResp> cache) {
		this.cache = cache;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setDefaultAcceptPeriod(long defaultAcceptPeriod) {
		this.defaultAcceptPeriod = defaultAcceptPeriod;
	}

	public void setOcspDepth(OCSPDepth ocspDepth) {
		this.ocspDepth = ocspDepth;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * Requests are signed with the key, by the algorithm (JCA name), and carry the chain.
	 */
	public void setRequestSignatureData(String algorithm, PrivateKey key, IX509PublicKeyCertificate[] chain) {
		this.requestSignatureAlgorithm = algorithm;
		this.requestSignatureKey = key;
		this.requestSignatureChain = chain;
	}

	public void setSslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	public void setVerifyResult(boolean verifyResult) {
		this.verifyResult = verifyResult;
	}

	public void setWarnOnNoURL(boolean warnOnNoURL) {
		this.warnOnNoURL = warnOnNoURL;
	}
}
