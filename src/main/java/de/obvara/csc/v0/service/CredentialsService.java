/*
 * Serves the v0 credential endpoints under /v0/credentials: each POST handler turns the JSON body
 * plus the servlet request into a backend request with an overloaded toBackend, calls the matching
 * backend method through the inherited getBackend(), and turns the answer into an API response
 * with an overloaded fromBackend. Enum values cross the boundary through lookup maps that the
 * constructor fills and that are only read afterwards. The info path is the most involved. There
 * the request decides what the backend is asked for and how much of the answer is copied out,
 * including trimming the certificate list and adding end-certificate, PIN and OTP details.
 */
package de.obvara.csc.v0.service;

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
import de.obvara.csc.v0.types.credentials.CredentialsInfoResponse;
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

/**
 * REST endpoints of the v0 credentials API, delegating to the backend.
 */
@Component("v0.credentialsService")
@Path("/v0/credentials")
@Consumes({ MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_JSON })
public class CredentialsService extends CommonService {

	// Lookup tables from backend enums to API enums, filled in the constructor and only read by
	// the fromBackend converters.
	private Map<BEAuthMode, EAuthMode> fromBEAuthMode;
	private Map<BECertificateStatus, ECertificateStatus> fromBECertificateStatus;
	private Map<BEFormat, EFormat> fromBEFormat;
	private Map<BEKeyStatus, EKeyStatus> fromBEKeyStatus;
	private Map<BEOtpType, EOTPType> fromBEOtpType;
	private Map<BEPresence, EPresence> fromBEPresence;
	private Map<BEScal, ESCAL> fromBEScal;

	// Builds every enum lookup before any request is handled, so the converters never see an unset
	// map.
	public CredentialsService() {
		fromBEAuthMode = EnumMaps.mapping(BEAuthMode.class, EAuthMode.class);
		fromBECertificateStatus = EnumMaps.mapping(BECertificateStatus.class,
				ECertificateStatus.class);
		fromBEFormat = EnumMaps.mapping(BEFormat.class, EFormat.class);
		fromBEKeyStatus = EnumMaps.mapping(BEKeyStatus.class,
				EKeyStatus.class);
		fromBEOtpType = EnumMaps.mapping(BEOtpType.class, EOTPType.class);
		fromBEPresence = EnumMaps.mapping(BEPresence.class, EPresence.class);
		fromBEScal = EnumMaps.mapping(BEScal.class, ESCAL.class);
	}

	// Obtains authorization data for a credential: the request goes to the backend, and only the
	// SAD and its expiry are returned; a RemoteSigningException from the backend passes straight
	// out to the caller.
	@Path("/authorize")
	@POST
	public AuthorizeResponse authorize(@Context HttpServletRequest httpServletRequest,
			AuthorizeRequest request) throws RemoteSigningException {
		BEAuthorizeRequest beRequest = toBackend(httpServletRequest, request);
		BEAuthorizeResponse beResponse = getBackend().credentialsAuthorize(
				beRequest);
		return fromBackend(beResponse);
	}

	// Asks the backend to extend an existing authorization and returns only the new SAD it
	// reports.
	@Path("/extendTransaction")
	@POST
	public ExtendTransactionResponse extendTransaction(@Context HttpServletRequest httpServletRequest,
			ExtendTransactionRequest request) throws RemoteSigningException {
		BEExtendTransactionRequest beRequest = toBackend(httpServletRequest,
				request);
		BEExtendTransactionResponse beResponse = getBackend()
				.credentialsExtendTransaction(beRequest);
		return fromBackend(beResponse);
	}

	// Renders a date as fourteen digits, year down to second, followed by a literal Z, always in
	// GMT; a fresh SimpleDateFormat per call means no formatter state is shared between calls,
	// which matters because that class is not thread-safe.
	private String formatAsGmt(Date date) {
		final SimpleDateFormat format = new SimpleDateFormat(
				"yyyyMMddHHmmss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}

	private AuthorizeResponse fromBackend(BEAuthorizeResponse beResponse) {
		AuthorizeResponse response = new AuthorizeResponse();
		response.setSad(beResponse.getSad());
		response.setExpiresIn(beResponse.getExpiresIn());
		return response;
	}

	// Builds the certificate part of an info answer and returns null when the backend sent none.
	// Index 0 of the certificate list is the certificate that is reported, so the list must hold
	// at least one entry whenever a single certificate or the details are requested.
	private CertificateInfo fromBackend(BECertificateInfo beCertificateInfo,
			ECertificates certificateOption, boolean includeEndCertificateInfo) {
		if (beCertificateInfo == null) {
			return null;
		}
		CertificateInfo certificateInfo = new CertificateInfo();

		certificateInfo.setStatus(fromBECertificateStatus
				.get(beCertificateInfo.getStatus()));

		final List<X509Certificate> certificates = beCertificateInfo
				.getCertificates();

		final List<X509Certificate> toBeIncluded;
		// A missing option counts as SINGLE, which sends only the first certificate; CHAIN sends
		// the whole list, and any other option sends an empty list. Example: a three-certificate
		// chain gives one string for SINGLE and three for CHAIN.
		if (certificateOption == null || certificateOption == ECertificates.SINGLE) {
			toBeIncluded = certificates.subList(0, 1);
		} else if (certificateOption == ECertificates.CHAIN) {
			toBeIncluded = certificates;
		} else {
			toBeIncluded = Collections.emptyList();
		}
		// Each certificate becomes the Base64 string of its encoding via toBase64, and list order
		// is kept.
		final List<String> toBeIncludedBase64 = toBeIncluded.stream().map(this::toBase64)
				.collect(Collectors.toList());
		certificateInfo.setCertificates(toBeIncludedBase64);

		// Details always come from the first certificate, however many certificates were included
		// above, so they are present even when the option sent none.
		if (includeEndCertificateInfo) {
			X509Certificate certificate = certificates.get(0);
			certificateInfo.setSubjectDN(certificate.getSubjectX500Principal()
					.getName());
			certificateInfo.setIssuerDN(certificate.getIssuerX500Principal()
					.getName());
			// Serial number as lowercase hexadecimal without a prefix, e.g. 255 becomes ff.
			certificateInfo.setSerialNumber(certificate.getSerialNumber()
					.toString(16));
			certificateInfo.setValidFrom(formatAsGmt(certificate
					.getNotBefore()));
			certificateInfo.setValidTo(formatAsGmt(certificate.getNotAfter()));
		}
		return certificateInfo;
	}

	// Description, key info, SCAL and language are always copied; the certificate part follows the
	// certificate option and the detail flag, and the multisign, PIN and OTP parts are only filled
	// when includeAuthInfo is set.
	private CredentialsInfoResponse fromBackend(
			BECredentialsInfoResponse beResponse,
			ECertificates certificateOption, boolean includeCertificateInfo, boolean includeAuthInfo) {
		CredentialsInfoResponse response = new CredentialsInfoResponse();
		response.setDescription(beResponse.getDescription());

		response.setCertInfo(fromBackend(beResponse.getCertInfo(), certificateOption, includeCertificateInfo));

		// The key converter reads its input without a null check, so the backend answer must carry
		// key info.
		response.setKeyInfo(fromBackend(beResponse.getKeyInfo()));
		if (includeAuthInfo) {
			response.setAuthMode(fromBEAuthMode.get(beResponse.getAuthMode()));
			// True only when the backend's multisign count exceeds 1: a count of 1 gives false, 5
			// gives true.
			response.setMultisign(beResponse.getMultisign() > 1);
			// PIN and OTP descriptions are only sent for explicit authorization; for other modes
			// they stay unset.
			if (beResponse.getAuthMode() == BEAuthMode.EXPLICIT) {
				response.setPinInfo(fromBackend(beResponse.getPinInfo()));
				response.setOtpInfo(fromBackend(beResponse.getOtpInfo()));
			}
		}
		response.setAuthMode(fromBEAuthMode.get(beResponse.getAuthMode()));
		response.setScal(fromBEScal.get(beResponse.getScal()));
		response.setLang(beResponse.getLang());
		return response;
	}

	// Copies the page of credential ids and the token for fetching the next page.
	private ListResponse fromBackend(BECredentialsListResponse beResponse) {
		ListResponse response = new ListResponse();
		response.setCredentialIDs(beResponse.getCredentialIds());
		response.setNextPageToken(beResponse.getNextPageToken());
		return response;
	}

	private ExtendTransactionResponse fromBackend(
			BEExtendTransactionResponse beResponse) {
		ExtendTransactionResponse response = new ExtendTransactionResponse();
		response.setSad(beResponse.getSad());
		return response;
	}

	// Copies status, algorithm, length and curve; unlike the other converters it accepts no null
	// input.
	private KeyInfo fromBackend(BEKeyInfo beKeyInfo) {
		KeyInfo keyInfo = new KeyInfo();
		keyInfo.setStatus(fromBEKeyStatus.get(beKeyInfo.getStatus()));
		keyInfo.setAlgo(beKeyInfo.getAlgo());
		keyInfo.setLen(beKeyInfo.getLen());
		keyInfo.setCurve(beKeyInfo.getCurve());
		return keyInfo;
	}

	// Returns null for absent OTP info. When presence is FALSE only the presence is sent; any
	// other presence also copies type, format, label, description, id and provider.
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

	// Same scheme as the OTP converter: null stays null, and label, description and format are
	// copied only when presence is not FALSE.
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

	// Returns information about one credential; toBackend decides what the backend is asked for,
	// and the request's flags decide what is copied out.
	@Path("/info")
	@POST
	public CredentialsInfoResponse info(@Context HttpServletRequest httpServletRequest,
			CredentialsInfoRequest request) throws RemoteSigningException {
		BECredentialsInfoRequest beRequest = toBackend(httpServletRequest, request);
		BECredentialsInfoResponse beResponse = getBackend().credentialsInfo(
				beRequest);
		// Without a request body the answer uses the defaults: only the first certificate, no
		// certificate details and no authorization details.
		if (request == null) {
			return fromBackend(beResponse, ECertificates.SINGLE, false, false);
		}
		// A missing certificates option defaults to SINGLE, and each detail flag counts as set
		// only when it is explicitly true, so null reads as false.
		return fromBackend(beResponse, request.getCertificates() == null ? ECertificates.SINGLE : request.getCertificates(),
				Boolean.TRUE.equals(request.getCertInfo()),
				Boolean.TRUE.equals(request.getAuthInfo()));
	}

	// Lists credential ids page by page, passing user id, page size and page token through to the
	// backend.
	@Path("/list")
	@POST
	public ListResponse list(@Context HttpServletRequest httpServletRequest, ListRequest request)
			throws RemoteSigningException {
		BECredentialsListRequest beRequest = toBackend(httpServletRequest, request);
		BECredentialsListResponse beResponse = getBackend()
				.credentialsList(beRequest);
		return fromBackend(beResponse);
	}

	// Asks the backend to send a one-time password for the credential; nothing is returned on
	// success.
	@Path("/sendOTP")
	@POST
	public void sendOTP(@Context HttpServletRequest httpServletRequest, SendOTPRequest request)
			throws RemoteSigningException {
		BESendOtpRequest beRequest = toBackend(httpServletRequest, request);
		getBackend().credentialsSendOtp(beRequest);
	}

	// Each toBackend overload falls back to a constructor taking only the servlet request when the
	// JSON body is null, so the conversion never reads fields of a null body.
	private BEAuthorizeRequest toBackend(HttpServletRequest httpServletRequest,
			AuthorizeRequest request) {
		return request == null ? new BEAuthorizeRequest(httpServletRequest) : new BEAuthorizeRequest(httpServletRequest,
				request.getCredentialId(), request.getNumSignatures(),
				request.getHash(), request.getPin(), request.getOtp(),
				request.getDescription(), request.getClientData());
	}

	private BECredentialsInfoRequest toBackend(HttpServletRequest httpServletRequest,
			CredentialsInfoRequest request) {
		// The backend is asked for the full chain whenever the caller wants certificate details or
		// any certificates; only NONE without details asks for none. Because null differs from
		// NONE, a missing option also asks for the chain, which fromBackend later trims to one
		// certificate.
		return request == null ? new BECredentialsInfoRequest(httpServletRequest) : new BECredentialsInfoRequest(httpServletRequest,
				request.getCredentialId(), Boolean.TRUE.equals(request
						.getCertInfo()) || request.getCertificates() != ECertificates.NONE ? BECertificateOption.CHAIN : BECertificateOption.NONE, request.getLang(),
				request.getClientData());
	}

	private BEExtendTransactionRequest toBackend(HttpServletRequest httpServletRequest,
			ExtendTransactionRequest request) {
		return request == null ? new BEExtendTransactionRequest(httpServletRequest) : new BEExtendTransactionRequest(httpServletRequest,
				request.getCredentialId(), null, request.getSad(),
				request.getClientData());
	}

	private BECredentialsListRequest toBackend(HttpServletRequest httpServletRequest,
			ListRequest request) {
		return request == null ? new BECredentialsListRequest(httpServletRequest) : new BECredentialsListRequest(httpServletRequest,
				request.getUserId(), request.getMaxResults(),
				request.getPageToken(), request.getClientData());
	}

	private BESendOtpRequest toBackend(HttpServletRequest httpServletRequest,
			SendOTPRequest request) {
		return request == null ? new BESendOtpRequest(httpServletRequest) : new BESendOtpRequest(httpServletRequest, request.getCredentialId(),
				request.getClientData());
	}

	/**
	 * Get the BASE64 encoding of an certificate for inclusion in JSON encoding.
	 *
	 * @param certificate
	 *            The certificate to encode (not null).
	 * @return The BASE64 encoding of the certificate.
	 */
	private String toBase64(X509Certificate certificate) {
		// getEncoded yields the certificate's DER encoding; the checked exception is rethrown as
		// IllegalArgumentException so that this method can serve as a stream mapping function.
		try {
			final byte[] encodedCertificate = certificate.getEncoded();
			return Base64.getEncoder().encodeToString(encodedCertificate);
		} catch (CertificateEncodingException exception) {
			throw new IllegalArgumentException("failed to encode certificate: " + certificate);
		}
	}

}
