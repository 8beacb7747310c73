/*
 * Serves the v1 credential endpoints: authorize, extend transaction, info, list and send OTP. Each
 * public method converts the JSON body and servlet request into a backend request through an
 * overloaded toBackend, then calls the inherited backend. Any reply is converted back through an
 * overloaded fromBackend. Enum values cross between API and backend types only through the
 * per-instance maps built by EnumMaps.mapping. Only info also shapes its output from request
 * flags, which decide how many certificates, which end-certificate details and which PIN and OTP
 * details reach the client.
 */
package de.obvara.csc.v1.service;

import de.obvara.csc.v1.types.common.CertificateInfo;
import de.obvara.csc.v1.types.common.ECertificateStatus;
import de.obvara.csc.v1.types.common.EFormat;
import de.obvara.csc.v1.types.common.EKeyStatus;
import de.obvara.csc.v1.types.common.EOTPType;
import de.obvara.csc.v1.types.common.EPresence;
import de.obvara.csc.v1.types.common.KeyInfo;
import de.obvara.csc.v1.types.common.OtpInfo;
import de.obvara.csc.v1.types.common.PinInfo;
import de.obvara.csc.v1.types.credentials.AuthorizeRequest;
import de.obvara.csc.v1.types.credentials.AuthorizeResponse;
import de.obvara.csc.v1.types.credentials.CredentialsInfoRequest;
import de.obvara.csc.v1.types.credentials.CredentialsInfoResponse;
import de.obvara.csc.v1.types.credentials.EAuthMode;
import de.obvara.csc.v1.types.credentials.ECertificates;
import de.obvara.csc.v1.types.credentials.ESCAL;
import de.obvara.csc.v1.types.credentials.ExtendTransactionRequest;
import de.obvara.csc.v1.types.credentials.ExtendTransactionResponse;
import de.obvara.csc.v1.types.credentials.ListRequest;
import de.obvara.csc.v1.types.credentials.ListResponse;
import de.obvara.csc.v1.types.credentials.SendOTPRequest;
import de.obvara.rsig.backend.RemoteSigningException;
import de.obvara.rsig.backend.credentials.BEAuthMode;
import de.obvara.rsig.backend.credentials.BEAuthorizeRequest;
import de.obvara.rsig.backend.credentials.BEAuthorizeResponse;
import de.obvara.rsig.backend.credentials.BECertificateInfo;
import de.obvara.rsig.backend.credentials.BECertificateOption;
import de.obvara.rsig.backend.credentials.BECertificateStatus;
import de.obvara.rsig.backend.credentials.BECredentialsInfoRequest;
import de.obvara.rsig.backend.credentials.BECredentialsInfoResponse;
import de.obvara.rsig.backend.credentials.BECredentialsListRequest;
import de.obvara.rsig.backend.credentials.BECredentialsListResponse;
import de.obvara.rsig.backend.credentials.BEExtendTransactionRequest;
import de.obvara.rsig.backend.credentials.BEExtendTransactionResponse;
import de.obvara.rsig.backend.credentials.BEFormat;
import de.obvara.rsig.backend.credentials.BEKeyInfo;
import de.obvara.rsig.backend.credentials.BEKeyStatus;
import de.obvara.rsig.backend.credentials.BEOtpInfo;
import de.obvara.rsig.backend.credentials.BEOtpType;
import de.obvara.rsig.backend.credentials.BEPinInfo;
import de.obvara.rsig.backend.credentials.BEPresence;
import de.obvara.rsig.backend.credentials.BEScal;
import de.obvara.rsig.backend.credentials.BESendOtpRequest;
import de.obvara.rsig.backend.util.EnumMaps;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

@Component("v1.credentialsService")
@Path("v1/credentials")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class CredentialsService extends CommonService {

	/*
	 * mapping of enumerations
	 */
	private Map<ECertificates, BECertificateOption> toBECertificateOption = EnumMaps.mapping(ECertificates.class,
			BECertificateOption.class);

	/**
	 * These backend-to-API enum maps are used by the fromBackend converters; a backend value with
	 * no entry maps to null in the response.
	 */
	private Map<BEAuthMode, EAuthMode> fromBEAuthMode = EnumMaps.mapping(BEAuthMode.class, EAuthMode.class);
	private Map<BECertificateStatus, ECertificateStatus> fromBECertificateStatus = EnumMaps
			.mapping(BECertificateStatus.class, ECertificateStatus.class);
	private Map<BEFormat, EFormat> fromBEFormat = EnumMaps.mapping(BEFormat.class, EFormat.class);
	private Map<BEKeyStatus, EKeyStatus> fromBEKeyStatus = EnumMaps.mapping(BEKeyStatus.class, EKeyStatus.class);
	private Map<BEOtpType, EOTPType> fromBEOtpType = EnumMaps.mapping(BEOtpType.class, EOTPType.class);
	private Map<BEPresence, EPresence> fromBEPresence = EnumMaps.mapping(BEPresence.class, EPresence.class);
	private Map<BEScal, ESCAL> fromBEScal = EnumMaps.mapping(BEScal.class, ESCAL.class);

	@Path("/authorize")
	@POST
	public AuthorizeResponse authorize(@Context HttpServletRequest httpServletRequest, AuthorizeRequest request)
			throws RemoteSigningException {
		BEAuthorizeRequest beRequest = toBackend(httpServletRequest, request);
		BEAuthorizeResponse beResponse = getBackend().credentialsAuthorize(beRequest);
		return fromBackend(beResponse);
	}

	@Path("/extendTransaction")
	@POST
	public ExtendTransactionResponse extendTransaction(@Context HttpServletRequest httpServletRequest,
			ExtendTransactionRequest request) throws RemoteSigningException {
		BEExtendTransactionRequest beRequest = toBackend(httpServletRequest, request);
		BEExtendTransactionResponse beResponse = getBackend().credentialsExtendTransaction(beRequest);
		return fromBackend(beResponse);
	}

	/**
	 * Creates a fresh formatter per call because SimpleDateFormat holds mutable state and is not
	 * meant to be shared across concurrent requests; the output is fourteen digits, year down to
	 * seconds, followed by the Z suffix.
	 */
	private String formatAsGmt(Date date) {
		// 'Z' indicates that the certificate dates are expressed in GMT
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		// Without this, the pattern would render in the server's default zone while still ending
		// in Z.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}

	/**
	 * The SAD and its expiry are copied without transformation; the extend-transaction reply is
	 * built the same way.
	 */
	private AuthorizeResponse fromBackend(BEAuthorizeResponse beResponse) {
		AuthorizeResponse response = new AuthorizeResponse();
		response.setSad(beResponse.getSad());
		response.setExpiresIn(beResponse.getExpiresIn());
		return response;
	}

	/**
	 * Builds the certificate part of a credential info reply from a backend list that holds the
	 * end certificate first. certificateOption selects how much of that list is returned.
	 * includeEndCertificateInfo independently adds details read from the first certificate.
	 */
	private CertificateInfo fromBackend(BECertificateInfo beCertificateInfo, ECertificates certificateOption,
			boolean includeEndCertificateInfo) {
		CertificateInfo certificateInfo = new CertificateInfo();
		certificateInfo.setStatus(fromBECertificateStatus.get(beCertificateInfo.getStatus()));
		// first certificate is end certificate
		List<X509Certificate> certificates = beCertificateInfo.getCertificates();
		List<X509Certificate> toBeIncluded;
		// Null is handled like SINGLE, matching toBackend's SINGLE fallback; subList(0, 1) throws
		// if the backend returned no certificate. Any option other than SINGLE or CHAIN falls to
		// the empty list, so the list can be empty while end-certificate details are still filled
		// in.
		if (certificateOption == null || certificateOption == ECertificates.SINGLE) {
			toBeIncluded = certificates.subList(0, 1);
		} else if (certificateOption == ECertificates.CHAIN) {
			toBeIncluded = certificates;
		} else {
			toBeIncluded = Collections.emptyList();
		}
		// Each certificate becomes the Base64 text of its DER encoding; an encoding failure
		// surfaces as IllegalArgumentException from toBase64.
		List<String> toBeIncludedBase64 = toBeIncluded.stream().map(this::toBase64).collect(Collectors.toList());
		certificateInfo.setCertificates(toBeIncludedBase64);
		/*
		 * handle optional elements
		 */
		if (includeEndCertificateInfo) {
			// This needs at least one certificate from the backend. toBackend upgrades NONE to
			// SINGLE when certInfo is requested, so the backend is asked for one even though the
			// certificates list in the reply stays empty.
			X509Certificate certificate = certificates.get(0);
			certificateInfo.setSubjectDN(certificate.getSubjectX500Principal().getName());
			certificateInfo.setIssuerDN(certificate.getIssuerX500Principal().getName());
			// The serial number is rendered as lower-case hexadecimal without prefix, for example
			// 255 becomes ff.
			certificateInfo.setSerialNumber(certificate.getSerialNumber().toString(16));
			certificateInfo.setValidFrom(formatAsGmt(certificate.getNotBefore()));
			certificateInfo.setValidTo(formatAsGmt(certificate.getNotAfter()));
		}
		return certificateInfo;
	}

	/**
	 * Assembles the info reply: description, key info, auth mode, multisign, SCAL and language are
	 * always copied, while certificate content and PIN and OTP details depend on the caller's
	 * flags.
	 */
	private CredentialsInfoResponse fromBackend(BECredentialsInfoResponse beResponse, ECertificates certificateOption,
			boolean includeEndCertificateInfo, boolean includeAuthInfo) {
		CredentialsInfoResponse response = new CredentialsInfoResponse();
		response.setDescription(beResponse.getDescription());
		response.setCertInfo(fromBackend(beResponse.getCertInfo(), certificateOption, includeEndCertificateInfo));
		response.setKeyInfo(fromBackend(beResponse.getKeyInfo()));
		/*
		 * handle optional elements
		 */
		if (includeAuthInfo && beResponse.getAuthMode() == BEAuthMode.EXPLICIT) {
			response.setPinInfo(fromBackend(beResponse.getPinInfo()));
			response.setOtpInfo(fromBackend(beResponse.getOtpInfo()));
		}
		response.setAuthMode(fromBEAuthMode.get(beResponse.getAuthMode()));
		response.setMultisign(beResponse.getMultisign());
		response.setScal(fromBEScal.get(beResponse.getScal()));
		response.setLang(beResponse.getLang());
		return response;
	}

	private ListResponse fromBackend(BECredentialsListResponse beResponse) {
		ListResponse response = new ListResponse();
		response.setCredentialIDs(beResponse.getCredentialIds());
		response.setNextPageToken(beResponse.getNextPageToken());
		return response;
	}

	private ExtendTransactionResponse fromBackend(BEExtendTransactionResponse beResponse) {
		ExtendTransactionResponse response = new ExtendTransactionResponse();
		response.setSad(beResponse.getSad());
		response.setExpiresIn(beResponse.getExpiresIn());
		return response;
	}

	/**
	 * Status is translated through fromBEKeyStatus while algorithm, length and curve are copied as
	 * they are; beKeyInfo is dereferenced directly and must not be null.
	 */
	private KeyInfo fromBackend(BEKeyInfo beKeyInfo) {
		KeyInfo keyInfo = new KeyInfo();
		keyInfo.setStatus(fromBEKeyStatus.get(beKeyInfo.getStatus()));
		keyInfo.setAlgo(beKeyInfo.getAlgo());
		keyInfo.setLen(beKeyInfo.getLen());
		keyInfo.setCurve(beKeyInfo.getCurve());
		return keyInfo;
	}

	/**
	 * A null backend OTP record yields null, leaving the reply's field unset; when presence is
	 * FALSE, only the presence is reported and every other OTP field stays unset.
	 */
	private OtpInfo fromBackend(BEOtpInfo beOtpInfo) {
		if (beOtpInfo == null) {
			return null;
		}
		OtpInfo otpInfo = new OtpInfo();
		otpInfo.setPresence(fromBEPresence.get(beOtpInfo.getPresence()));
		if (beOtpInfo.getPresence() != BEPresence.FALSE) {
			otpInfo.setType(fromBEOtpType.get(beOtpInfo.getType()));
			otpInfo.setFormat(fromBEFormat.get(beOtpInfo.getFormat()));
			otpInfo.setLabel(beOtpInfo.getLabel());
			otpInfo.setDescription(beOtpInfo.getDescription());
			otpInfo.setId(beOtpInfo.getId());
			otpInfo.setProvider(beOtpInfo.getProvider());
		}
		return otpInfo;
	}

	/**
	 * Follows the same rules as the OTP conversion: null in gives null out, and a FALSE presence
	 * suppresses label, description and format.
	 */
	private PinInfo fromBackend(BEPinInfo bePinInfo) {
		if (bePinInfo == null) {
			return null;
		}
		PinInfo pinInfo = new PinInfo();
		pinInfo.setPresence(fromBEPresence.get(bePinInfo.getPresence()));
		if (bePinInfo.getPresence() != BEPresence.FALSE) {
			pinInfo.setLabel(bePinInfo.getLabel());
			pinInfo.setDescription(bePinInfo.getDescription());
			pinInfo.setFormat(fromBEFormat.get(bePinInfo.getFormat()));
		}
		return pinInfo;
	}

	@Path("/info")
	@POST
	public CredentialsInfoResponse info(@Context HttpServletRequest httpServletRequest,
			CredentialsInfoRequest request) throws RemoteSigningException {
		BECredentialsInfoRequest beRequest = toBackend(httpServletRequest, request);
		BECredentialsInfoResponse beResponse = getBackend().credentialsInfo(beRequest);
		// Without a body, the reply uses the defaults: a single certificate, no end-certificate
		// details and no auth details.
		if (request == null) {
			return fromBackend(beResponse, null, false, false);
		}
		// Boolean.TRUE.equals treats a missing flag as false. The raw certificates option is
		// passed here, not the adjusted backend one, so NONE combined with certInfo still returns
		// no certificate list.
		return fromBackend(beResponse, request.getCertificates(), Boolean.TRUE.equals(request.getCertInfo()),
				Boolean.TRUE.equals(request.getAuthInfo()));
	}

	@Path("/list")
	@POST
	public ListResponse list(@Context HttpServletRequest httpServletRequest, ListRequest request)
			throws RemoteSigningException {
		BECredentialsListRequest beRequest = toBackend(httpServletRequest, request);
		BECredentialsListResponse beResponse = getBackend().credentialsList(beRequest);
		return fromBackend(beResponse);
	}

	@Path("/sendOTP")
	@POST
	public void sendOTP(@Context HttpServletRequest httpServletRequest, SendOTPRequest request)
			throws RemoteSigningException {
		// Returns no body; backend failures propagate as RemoteSigningException.
		BESendOtpRequest beRequest = toBackend(httpServletRequest, request);
		getBackend().credentialsSendOtp(beRequest);
	}

	/**
	 * A null body produces a request carrying only the servlet request; otherwise the PIN, OTP,
	 * hashes and requested signature count go to the backend unchanged.
	 */
	private BEAuthorizeRequest toBackend(HttpServletRequest httpServletRequest, AuthorizeRequest request) {
		return request == null ? new BEAuthorizeRequest(httpServletRequest) : new BEAuthorizeRequest(httpServletRequest,
				request.getCredentialId(), request.getNumSignatures(), request.getHash(), request.getPin(),
				request.getOtp(), request.getDescription(), request.getClientData());
	}

	/**
	 * A certificates value with no mapping falls back to SINGLE before the certInfo check below.
	 */
	private BECredentialsInfoRequest toBackend(HttpServletRequest httpServletRequest, CredentialsInfoRequest request) {
		if (request == null) {
			return new BECredentialsInfoRequest(httpServletRequest);
		} else {
			BECertificateOption certificateOption = toBECertificateOption.getOrDefault(request.getCertificates(),
					BECertificateOption.SINGLE);
			if (certificateOption == BECertificateOption.NONE && Boolean.TRUE.equals(request.getCertInfo())) {
				/*
				 * it is a client error to request certInfo=true and certificate=none, we take
				 * this to be certInfo=true and certificate=single
				 */
				certificateOption = BECertificateOption.SINGLE;
			}
			return new BECredentialsInfoRequest(httpServletRequest, request.getCredentialId(), certificateOption,
					request.getLang(), request.getClientData());
		}
	}

	private BEExtendTransactionRequest toBackend(HttpServletRequest httpServletRequest,
			ExtendTransactionRequest request) {
		return request == null ? new BEExtendTransactionRequest(httpServletRequest)
				: new BEExtendTransactionRequest(httpServletRequest, request.getCredentialId(), request.getHash(),
						request.getSad(), request.getClientData());
	}

	/**
	 * The paging state, meaning page token and maximum results, is passed through; the next page
	 * token in the reply comes straight from the backend.
	 */
	private BECredentialsListRequest toBackend(HttpServletRequest httpServletRequest, ListRequest request) {
		return request == null ? new BECredentialsListRequest(httpServletRequest)
				: new BECredentialsListRequest(httpServletRequest, request.getUserId(), request.getMaxResults(),
						request.getPageToken(), request.getClientData());
	}

	private BESendOtpRequest toBackend(HttpServletRequest httpServletRequest, SendOTPRequest request) {
		return request == null ? new BESendOtpRequest(httpServletRequest) : new BESendOtpRequest(httpServletRequest,
				request.getCredentialId(), request.getClientData());
	}

	/**
	 * Wraps the checked CertificateEncodingException in an unchecked one so the method can serve
	 * as a stream mapping function in the certificate conversion.
	 */
	private String toBase64(X509Certificate certificate) {
		try {
			byte[] encodedCertificate = certificate.getEncoded();
			return Base64.getEncoder().encodeToString(encodedCertificate);
		} catch (CertificateEncodingException exception) {
			throw new IllegalArgumentException("failed to encode certificate: " + certificate, exception);
		}
	}

}
