/*
 * Abstract base for a remote signing backend that implements each public operation as a final
 * template method and leaves the real work to overridable hooks. Every service operation except
 * info, authLogin and oauth2Token first resolves a Session and fails if none is found. It then
 * opens a RequestHandle that puts context values into the logging MDC and logs the request, runs a
 * validate hook and then a basic hook, and logs the result through reply. Default hooks either do
 * nothing, return null, or throw a not-implemented, access-denied or invalid-request error. The
 * class also holds service metadata injected from properties, and a JAX-RS client that init builds
 * and that callOAuth2Token needs for the OAuth2 token exchange.
 */
package de.obvara.rsig.backend;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.nimbusds.jwt.JWTClaimsSet;

import de.obvara.rsig.backend.auth.BELoginRequest;
import de.obvara.rsig.backend.auth.BELoginResponse;
import de.obvara.rsig.backend.auth.BERevokeRequest;
import de.obvara.rsig.backend.common.BERequest;
import de.obvara.rsig.backend.core.model.BEUser;
import de.obvara.rsig.backend.credentials.BEAuthorizeRequest;
import de.obvara.rsig.backend.credentials.BEAuthorizeResponse;
import de.obvara.rsig.backend.credentials.BECertificateOption;
import de.obvara.rsig.backend.credentials.BECredentialInfo;
import de.obvara.rsig.backend.credentials.BECredentialsInfoRequest;
import de.obvara.rsig.backend.credentials.BECredentialsInfoResponse;
import de.obvara.rsig.backend.credentials.BECredentialsListRequest;
import de.obvara.rsig.backend.credentials.BECredentialsListResponse;
import de.obvara.rsig.backend.credentials.BEExtendTransactionRequest;
import de.obvara.rsig.backend.credentials.BEExtendTransactionResponse;
import de.obvara.rsig.backend.credentials.BEOtpInfo;
import de.obvara.rsig.backend.credentials.BEPinInfo;
import de.obvara.rsig.backend.credentials.BEPresence;
import de.obvara.rsig.backend.credentials.BESendOtpRequest;
import de.obvara.rsig.backend.info.BEAuthType;
import de.obvara.rsig.backend.info.BEInfoRequest;
import de.obvara.rsig.backend.info.BEInfoResponse;
import de.obvara.rsig.backend.oauth2.BETokenRequest;
import de.obvara.rsig.backend.oauth2.BETokenResponse;
import de.obvara.rsig.backend.oauth2.BETokenType;
import de.obvara.rsig.backend.signatures.BEDocumentDigests;
import de.obvara.rsig.backend.signatures.BEOperationMode;
import de.obvara.rsig.backend.signatures.BESignDocRequest;
import de.obvara.rsig.backend.signatures.BESignDocResponse;
import de.obvara.rsig.backend.signatures.BESignHashRequest;
import de.obvara.rsig.backend.signatures.BESignHashResponse;
import de.obvara.rsig.backend.signatures.BETimestampRequest;
import de.obvara.rsig.backend.signatures.BETimestampResponse;
import de.obvara.rsig.backend.signatures.SignTask;
import de.obvara.rsig.backend.util.PrettyPrintModule;
import de.obvara.tools.exception.InitializationException;
import de.obvara.tools.jaxrs.JaxrsTools;
import de.obvara.tools.oid.IOIDGenerator;
import de.obvara.tools.oid.PronouncableOIDGenerator;
import de.obvara.tools.string.StringTools;

import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.OAuthClientResponse;
import org.apache.oltu.oauth2.client.response.OAuthClientResponseFactory;
import org.apache.oltu.oauth2.client.response.OAuthJSONAccessTokenResponse;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.message.types.GrantType;
import org.glassfish.jersey.logging.LoggingFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;

public abstract class CommonRemoteSigningBackend implements RemoteSigningBackend {

	/**
	 * Brackets one public operation: the constructor copies the context properties into the MDC
	 * and logs entry, and close removes them and logs exit. Callers use it in try-with-resources
	 * so the logging context is limited to a single call. A null context, as passed by authLogin
	 * and info and possibly by oauth2Token, skips the MDC work and only logs.
	 */
	protected class RequestHandle implements AutoCloseable {

		private final IRequestContext context;
		private final String method;

		private RequestHandle(IRequestContext context, String method) {
			this.context = context;
			this.method = method;
			enter();
		}

		@Override
		public void close() {
			leave();
		}

		private void enter() {
			if (context != null) {
				// The MDC is bound to the current thread, so these values appear on every log line
				// this thread writes until leave removes them.
				for (Map.Entry<String, String> val : context.getProperties().entrySet()) {
					MDC.put(val.getKey(), val.getValue());
				}
			}
			log.debug("{} - enter", method);
		}

		private void leave() {
			log.debug("{} - leave", method);
			if (context != null) {
				// The keys are read from the context again at close time, so removal covers
				// whatever keys the context reports then, not a copy taken at enter.
				for (String key : context.getProperties().keySet()) {
					MDC.remove(key);
				}
			}
		}

		/**
		 * Pass-through that dumps the response to the PAYLOAD logger only when info is enabled, so
		 * the formatting cost is skipped otherwise. It returns its argument unchanged, so callers
		 * can wrap their return expression in it.
		 */
		public <T> T reply(T response) {
			if (payload.isInfoEnabled()) {
				payload.info("{} - response\n{}", method, PrettyPrintModule.format(response));
			}
			return response;
		}

	}

	/**
	 * Reported as the lifetime of the session id that basicAuthLogin hands out; with the seconds
	 * unit in its name, 3600 is one hour.
	 */
	private static final int TOKEN_EXPIRATION_TIME_IN_SECONDS = 3600;

	protected final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * A separate logger is used for request and response dumps so they can be routed or muted
	 * independently of the class logger.
	 */
	protected final Logger payload = LoggerFactory.getLogger("PAYLOAD");

	/**
	 * {@link IOIDGenerator} to generate universal object ids to be used for correlation.
	 */
	protected IOIDGenerator<String> correlationIdGenerator = new PronouncableOIDGenerator("cv", 8);

	/**
	 * Used by getOAuth2Server to derive a server root from the request being served when no OAuth2
	 * server is configured.
	 */
	@Autowired
	private HttpServletRequest request;

	/**
	 * The empty default after the colon means a missing property yields an empty string rather
	 * than a startup failure; the same holds for the other string settings below.
	 */
	@Value("${backend.name:}")
	private String name;

	@Value("${backend.description:}")
	private String description;

	@Value("${backend.logo:}")
	private String logo;

	@Value("${backend.region:}")
	private String region;

	/**
	 * Decides whether createSession also tries the EXTERNAL and TLS session strategies;
	 * isAuthTypeExternal and isAuthTypeTLS read this list directly.
	 */
	@Value("${backend.authTypes:}")
	private List<BEAuthType> authTypes;

	@Value("${backend.methods:}")
	private List<String> methods;

	/**
	 * Order matters: getDefaultLanguage falls back to the first entry, and detectLanguage returns
	 * the first entry that matches.
	 */
	@Value("${backend.languages:}")
	private List<String> languages;

	/**
	 * When left empty, getOAuth2Server builds the base URL from the incoming request instead.
	 */
	@Value("${backend.oauth2Server:}")
	private String oAuth2Server;

	/**
	 * Created in init; it stays null until init has run, so callOAuth2Token depends on init having
	 * completed first.
	 */
	private Client client;

	/**
	 * Consulted only in init, to turn on wire logging under the debug profile.
	 */
	@Autowired
	Environment env;

	/**
	 * No session is resolved beforehand, because the credentials arrive in the Basic Authorization
	 * header and are checked inside basicAuthLogin.
	 */
	@Override
	public final BELoginResponse authLogin(BELoginRequest request) throws RemoteSigningException {
		try (RequestHandle handle = enter(null, "authLogin", request)) {
			validateAuthLogin(request);
			return handle.reply(basicAuthLogin(null, request));
		}
	}

	@Override
	public final void authRevoke(BERevokeRequest request) throws RemoteSigningException {
		// The session is resolved before the handle is opened. A request without a usable session
		// therefore fails before any MDC values are set or the request payload is logged. The
		// other service operations follow the same order.
		Session session = ensureAuthorizedService(request);
		try (RequestHandle handle = enter(session, "authRevoke", request)) {
			validateAuthRevoke(session, request);
			basicAuthRevoke(session, request);
		}
	}

	/**
	 * Extracts the Basic credential, Base64-decodes it and splits it into user and password, then
	 * asks basicAuthLoginAuthenticate for a session. Example: a credential that decodes to user:pw
	 * yields user and pw, and the new session's id is returned as the token. A missing header and
	 * a malformed header both end as HTTP 401 errors.
	 */
	protected BELoginResponse basicAuthLogin(Session session, BELoginRequest request) throws RemoteSigningException {
		String credential;
		try {
			// Returns null for an absent or empty header, which is handled just below. A wrong
			// scheme or a header that does not split into exactly two parts throws
			// IllegalArgumentException, which is mapped to 401 here.
			credential = parseAuthorizationCredential(request, "Basic");
		} catch (IllegalArgumentException exception) {
			throw new InvalidRequestException(Response.Status.UNAUTHORIZED,
					"The request is missing a required parameter, includes an invalid parameter value, includes a parameter more than once, or is otherwise malformed.",
					exception);
		}
		if (credential == null) {
			throw new InvalidRequestException(Response.Status.UNAUTHORIZED,
					"The request is missing a required parameter, includes an invalid parameter value, includes a parameter more than once, or is otherwise malformed.");
		}
		String[] userAndPassword;
		try {
			// The Base64 decoder throws IllegalArgumentException on invalid input, so it shares
			// the catch with the length check. ISO-8859-1 maps every byte to one character, so the
			// string conversion itself cannot fail.
			byte[] decodedCredential = Base64.getDecoder().decode(credential);
			userAndPassword = new String(decodedCredential, StandardCharsets.ISO_8859_1).split(":");
			// Exactly one colon is required. user:pw gives two parts and passes; user:p:w gives
			// three and is rejected; user: gives one, because split drops trailing empty strings,
			// and is rejected too.
			if (userAndPassword.length != 2) {
				throw new IllegalArgumentException("Expected Base64-encoded user:password");
			}
		} catch (IllegalArgumentException exception) {
			throw new InvalidTokenException("Malformed credential in Authorization header", exception);
		}
		// The session passed in is null when called from authLogin. The returned session must not
		// be null, because its id is read on the next line.
		Session newSession = basicAuthLoginAuthenticate(session, request, userAndPassword[0], userAndPassword[1]);
		// The session id itself is issued as the access token, with no refresh token and the fixed
		// one-hour lifetime.
		return new BELoginResponse(newSession.getId(), null, TOKEN_EXPIRATION_TIME_IN_SECONDS);
	}

	/**
	 * The default refuses every login; a subclass overrides it to check the username and password
	 * and to create a session.
	 */
	protected Session basicAuthLoginAuthenticate(Session session, BELoginRequest request, String username,
			String password) throws RemoteSigningException {
		throw new AccessDeniedException("Access denied");
	}

	protected void basicAuthRevoke(Session session, BERevokeRequest request) throws RemoteSigningException {
		notImplemented();
	}

	/**
	 * Loads the credential without certificates, checks the requested signature count against the
	 * credential's multisign limit, and lets the auth-mode hook add claims. It then creates a
	 * SignTask from the request and claims and returns the task id. signaturesSignHash later
	 * resolves a task from the request's SAD through createSignTaskFromSad.
	 */
	protected BEAuthorizeResponse basicCredentialsAuthorize(Session session, BEAuthorizeRequest request)
			throws RemoteSigningException {
		BECredentialInfo credentialInfo = createCredentialInfo(session, request.getCredentialId(),
				BECertificateOption.NONE);
		requireNotNull(credentialInfo, "Invalid parameter credentialID");
		// validateCredentialsAuthorize has already ensured numSignatures is non-null and at least
		// 1. Example: multisign 1 with numSignatures 2 is rejected, while numSignatures 1 passes.
		requireTrue(request.getNumSignatures().intValue() <= credentialInfo.getMultisign(),
				"Number of signatures is too high");

		JWTClaimsSet.Builder claimsBuilder = new JWTClaimsSet.Builder();
		// Only EXPLICIT and IMPLICIT are handled; any other mode is rejected before a task is
		// created.
		switch (credentialInfo.getAuthMode()) {
		case EXPLICIT:
			basicCredentialsAuthorizeExplicit(session, request, credentialInfo, claimsBuilder);
			break;
		case IMPLICIT:
			basicCredentialsAuthorizeImplicit(session, request, credentialInfo, claimsBuilder);
			break;
		default:
			throw new InvalidRequestException("authMode " + credentialInfo.getAuthMode() + "not supported");
		}

		// The claims builder, possibly filled by the PIN or OTP hook, is passed to task creation.
		// The default createSignTaskFromRequest throws not-implemented, so a subclass must
		// override it for authorization to succeed.
		SignTask task = createSignTaskFromRequest(session, request, claimsBuilder);
		return new BEAuthorizeResponse(task.getId(), null);
	}

	/**
	 * The PIN is considered before the OTP. A supplied PIN with PIN info goes to the PIN hook and
	 * returns without looking at the OTP. A missing PIN that is marked required fails at once.
	 * Otherwise the OTP is handled the same way. Example: no PIN, optional PIN info, OTP supplied
	 * and OTP info present leads to the OTP hook. If no hook was reached, for instance because
	 * both values are missing and optional, the final exception is thrown.
	 */
	protected void basicCredentialsAuthorizeExplicit(Session session, BEAuthorizeRequest request,
			BECredentialInfo credentialInfo, JWTClaimsSet.Builder claimsBuilder) throws RemoteSigningException {
		String pin = request.getPin();
		BEPinInfo pinInfo = credentialInfo.getPinInfo();
		if (pin == null) {
			if (pinInfo != null && pinInfo.getPresence() == BEPresence.TRUE) {
				throw new InvalidRequestException("PIN required");
			}
		} else {
			// A PIN supplied for a credential without PIN info is not rejected here; control falls
			// through to the OTP check.
			if (pinInfo != null) {
				basicCredentialsAuthorizePin(session, request, credentialInfo, claimsBuilder, pinInfo, pin);
				return;
			}
		}
		String otp = request.getOtp();
		BEOtpInfo otpInfo = credentialInfo.getOtpInfo();
		if (otp == null) {
			if (otpInfo != null && otpInfo.getPresence() == BEPresence.TRUE) {
				throw new InvalidRequestException("OTP required");
			}
		} else {
			if (otpInfo != null) {
				basicCredentialsAuthorizeOtp(session, request, credentialInfo, claimsBuilder, otpInfo, otp);
				return;
			}
		}
		throw new InvalidRequestException("PIN or OTP authorization failed");
	}

	/**
	 * Implicit mode needs no user secret, so the claims builder is left as it is and authorization
	 * proceeds straight to task creation.
	 */
	protected void basicCredentialsAuthorizeImplicit(Session session, BEAuthorizeRequest request,
			BECredentialInfo credentialInfo, JWTClaimsSet.Builder claimsBuilder) throws RemoteSigningException {
		// implicit authorization, no PIN/OTP to be processed
	}

	/**
	 * The default rejects OTP use; an override is expected to verify the OTP and may add claims to
	 * the builder. Its last parameter carries the OTP value despite being named pin.
	 */
	protected void basicCredentialsAuthorizeOtp(Session session, BEAuthorizeRequest request,
			BECredentialInfo credentialInfo, JWTClaimsSet.Builder claimsBuilder, BEOtpInfo otpInfo, String pin)
			throws RemoteSigningException {
		throw new InvalidRequestException("credential authorization not supported");
	}

	/**
	 * The default rejects PIN use; an override is expected to verify the PIN and may add claims to
	 * the builder.
	 */
	protected void basicCredentialsAuthorizePin(Session session, BEAuthorizeRequest request,
			BECredentialInfo credentialInfo, JWTClaimsSet.Builder claimsBuilder, BEPinInfo pinInfo, String pin)
			throws RemoteSigningException {
		throw new InvalidRequestException("credential authorization not supported");
	}

	protected BEExtendTransactionResponse basicCredentialsExtendTransaction(Session session,
			BEExtendTransactionRequest request) throws RemoteSigningException {
		return notImplemented();
	}

	/**
	 * Unlike authorization, this forwards the caller's certificate option to createCredentialInfo.
	 * The language field of the response is always null.
	 */
	protected BECredentialsInfoResponse basicCredentialsInfo(Session session, BECredentialsInfoRequest request)
			throws RemoteSigningException {
		BECredentialInfo credentialInfo = createCredentialInfo(session, request.getCredentialId(),
				request.getCertificateOption());
		requireNotNull(credentialInfo, "Invalid parameter credentialID");
		String lang = null;
		return new BECredentialsInfoResponse(credentialInfo, lang);
	}

	/**
	 * Resolves the user in three ways. Without a userID, the session's own user is required. With
	 * a userID and no session user, createUser looks the user up. With both, the two ids must be
	 * equal. validateCredentialsList has already required userID to be null for user-specific
	 * sessions.
	 */
	protected BECredentialsListResponse basicCredentialsList(Session session, BECredentialsListRequest request)
			throws RemoteSigningException {
		String userId = request.getUserId();
		BEUser user = session.getUser();
		if (userId == null) {
			requireNotNull(user, "invalid parameter userID");
		} else {
			if (user == null) {
				user = createUser(session, userId);
				requireNotNull(user, "invalid parameter userID");
			} else {
				requireEquals(userId, user.getId(), "userID mismatch");
			}
		}
		List<String> credentialIds = createCredentialIds(session, user);
		return new BECredentialsListResponse(credentialIds, null);
	}

	/**
	 * The default does nothing, so the operation succeeds without any OTP being sent.
	 */
	protected void basicCredentialsSendOtp(Session session, BESendOtpRequest request) throws RemoteSigningException {
		// sending OTP not implemented
	}

	protected BEInfoResponse basicInfo(BEInfoRequest request) {
		// The language is resolved against the configured list rather than echoed back, so the
		// response only names a supported language or the default.
		String lang = detectLanguage(request);
		return new BEInfoResponse("", getName(), getLogo(), getRegion(), lang, getDescription(), getAuthTypes(),
				getOAuth2Server(), getMethods());
	}

	/**
	 * Builds a form-encoded token request with Oltu and delegates the HTTP exchange to
	 * callOAuth2Token. The grant type is mapped by upper-casing its text: one that prints as
	 * authorization_code selects GrantType.AUTHORIZATION_CODE. GrantType.valueOf throws
	 * IllegalArgumentException for text with no matching constant; only OAuthSystemException from
	 * building the request is translated here.
	 */
	protected BETokenResponse basicOAuth2Token(Session session, BETokenRequest request) throws RemoteSigningException {
		try {
			// Only the built body is used later; callOAuth2Token posts it to the token endpoint
			// again through the JAX-RS client.
			OAuthClientRequest oauthTokenRequest = OAuthClientRequest.tokenLocation(getOAuth2TokenEndpoint())
					.setCode(request.getCode()).setClientId(request.getClientId())
					.setClientSecret(request.getClientSecret())
					.setGrantType(GrantType.valueOf(request.getGrantType().toString().toUpperCase()))
					.setRedirectURI(request.getRedirectUri()).buildBodyMessage();
			return callOAuth2Token(session, oauthTokenRequest);
		} catch (OAuthSystemException e) {
			throw new AccessDeniedException("OAuth2 failed");
		}
	}

	protected void basicOAuth2TokenCredentialSuccess(Session session, String accessToken)
			throws RemoteSigningException {
		throw new AccessDeniedException("credential scope not supported");
	}

	/**
	 * A token without a scope is treated like a service-scoped token, so overriding
	 * basicOAuth2TokenServiceSuccess covers both cases.
	 */
	protected void basicOAuth2TokenDefaultSuccess(String accessToken) throws RemoteSigningException {
		basicOAuth2TokenServiceSuccess(accessToken);
	}

	/**
	 * This and the credential hook signal acceptance by returning normally and rejection by
	 * throwing; the defaults reject both scopes.
	 */
	protected void basicOAuth2TokenServiceSuccess(String accessToken) throws RemoteSigningException {
		throw new AccessDeniedException("service scope not supported");
	}

	/**
	 * Maps the granted scope to a token type after a hook has accepted the token. No scope and
	 * service give BEARER; credential gives SAD and needs an existing session; any other value is
	 * denied. The comparison is exact, so a combined scope such as service credential is rejected.
	 * The expiry is taken from the server's response as it is.
	 */
	protected BETokenResponse basicOAuth2TokenSuccess(Session session,
			OAuthJSONAccessTokenResponse accessTokenResponse)
			throws RemoteSigningException, ExpiredTokenException, AccessDeniedException {
		String accessToken = accessTokenResponse.getAccessToken();
		String scope = accessTokenResponse.getScope();
		BETokenType tokenType = null;
		if (scope == null) {
			tokenType = BETokenType.BEARER;
			basicOAuth2TokenDefaultSuccess(accessToken);
		} else if ("service".equals(scope)) {
			tokenType = BETokenType.BEARER;
			basicOAuth2TokenServiceSuccess(accessToken);
		} else if ("credential".equals(scope)) {
			if (session == null) {
				throw new ExpiredTokenException(
						"The token provided is not a valid OAuth access or refresh token.");
			}
			tokenType = BETokenType.SAD;
			basicOAuth2TokenCredentialSuccess(session, accessToken);
		} else {
			throw new AccessDeniedException("unsupported scope");
		}
		return new BETokenResponse(accessTokenResponse.getAccessToken(), null, tokenType,
				accessTokenResponse.getExpiresIn());
	}

	protected BESignDocResponse basicSignaturesSignDoc(Session session, BESignDocRequest request)
			throws RemoteSigningException {
		return notImplemented();
	}

	protected BESignHashResponse basicSignaturesSignHash(Session session, SignTask task, BESignHashRequest request)
			throws RemoteSigningException {
		return notImplemented();
	}

	protected BETimestampResponse basicSignaturesTimestamp(Session session, BETimestampRequest request)
			throws RemoteSigningException {
		return notImplemented();
	}

	/**
	 * Posts the prepared form body to the token endpoint, asks for JSON, and turns every failure
	 * into a backend exception. Only a successful, non-empty, parseable response that contains an
	 * access token reaches basicOAuth2TokenSuccess.
	 */
	protected BETokenResponse callOAuth2Token(Session session, OAuthClientRequest oauthTokenRequest)
			throws RemoteSigningException {
		Entity<String> entity = Entity.entity(oauthTokenRequest.getBody(),
				MediaType.APPLICATION_FORM_URLENCODED_TYPE);
		// try-with-resources closes the JAX-RS response on every exit path, including the many
		// throws below.
		try (Response oauthTokenResponse = getClient().target(getOAuth2TokenEndpoint())
				.request(MediaType.APPLICATION_JSON_TYPE).post(entity)) {
			if (oauthTokenResponse.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				if (MediaType.APPLICATION_JSON_TYPE.isCompatible(oauthTokenResponse.getMediaType())) {
					Map<String, Object> errorMap = oauthTokenResponse
							.readEntity(new GenericType<Map<String, Object>>() {
							});
					// String.valueOf turns a missing key into the text null. A response without an
					// error field then matches no case below, and a missing description never
					// contains the phrases checked.
					String error = String.valueOf(errorMap.get("error"));
					String errorDescription = String.valueOf(errorMap.get("error_description"));
					log.info("basicOAuth2Token failed, statusCode={}, error={}, description={}",
							oauthTokenResponse.getStatusInfo().getStatusCode(), error,
							errorDescription);
					// invalid_client becomes a client_secret error when the description mentions
					// an invalid client secret, and a client_id error otherwise. invalid_request
					// becomes an authentication error for a failed user authentication, and
					// otherwise carries the server's description. Any other error code leaves the
					// switch and ends in the generic access-denied error.
					switch (error) {
					case "invalid_client":
						if (errorDescription.contains("invalid client secret")) {
							throw new InvalidRequestException("Invalid parameter client_secret");
						}
						throw new InvalidRequestException("Invalid parameter client_id");
					case "invalid_request":
						if (errorDescription.contains("User authentication failed")) {
							throw new AuthenticationErrorException(
									"An error occurred during authentication process");
						}
						throw new InvalidRequestException(errorDescription);
					}
				} else {
					String body = oauthTokenResponse.readEntity(String.class);
					log.info("basicOAuth2Token failed statusCode={}, body={}",
							oauthTokenResponse.getStatusInfo().getStatusCode(), body);
				}
				throw new AccessDeniedException("OAuth2 failed");
			}
			// A successful status with an empty body is still a failure, since no token can be
			// parsed from it.
			String body = oauthTokenResponse.readEntity(String.class);
			if (body.isEmpty()) {
				log.info("basicOAuth2Token failed statusCode={}, body empty",
						oauthTokenResponse.getStatusInfo().getStatusCode());
				throw new AccessDeniedException("OAuth2 failed");
			}
			// Oltu validates and parses the body using the response's content type and status; any
			// problem it reports becomes an access-denied error.
			String contentType = oauthTokenResponse.getHeaderString("Content-Type");
			OAuthClientResponse oauthClientResponse;
			try {
				int status = oauthTokenResponse.getStatus();
				oauthClientResponse = OAuthClientResponseFactory.createJSONTokenResponse(body, contentType, status);
			} catch (OAuthProblemException e) {
				log.info("basicOAuth2Token failed statusCode={}, body={}", oauthTokenResponse.getStatus(),
						body, e);
				throw new AccessDeniedException("OAuth2 failed");
			}
			if (!(oauthClientResponse instanceof OAuthJSONAccessTokenResponse)) {
				log.info("basicOAuth2Token failed statusCode={}, body={}", oauthTokenResponse.getStatus(),
						body);
				throw new AccessDeniedException("OAuth2 failed");
			}
			OAuthJSONAccessTokenResponse accessTokenResponse = (OAuthJSONAccessTokenResponse) oauthClientResponse;
			String accessToken = accessTokenResponse.getAccessToken();
			// This guarantees that basicOAuth2TokenSuccess and its scope hooks always receive a
			// non-null token.
			if (accessToken == null) {
				log.info("basicOAuth2Token failed statusCode={}, body={}", oauthTokenResponse.getStatus(),
						body);
				throw new AccessDeniedException("OAuth2 failed");
			}
			return basicOAuth2TokenSuccess(session, accessTokenResponse);
		}
	}

	/**
	 * The default lists the ids of the user's credentials in the order getCredentials returns
	 * them.
	 */
	protected List<String> createCredentialIds(Session session, BEUser user) throws RemoteSigningException {
		return user.getCredentials().stream().map(BECredentialInfo::getId).collect(Collectors.toList());
	}

	/**
	 * Callers treat a null result as an unknown credential id and turn it into an invalid-request
	 * error.
	 */
	protected abstract BECredentialInfo createCredentialInfo(Session session, String credentialId,
			BECertificateOption certificateOption) throws RemoteSigningException;

	/**
	 * Tries the session strategies in a fixed order: principal, bearer token, then external and
	 * TLS only if those auth types are configured. The first non-null session wins. The bearer
	 * step always runs when the principal gave nothing. An absent header just passes null to
	 * createSessionFromBearer, while a malformed or non-Bearer header fails the whole request.
	 * Returns null when every strategy declines.
	 */
	protected Session createSession(BERequest request) throws RemoteSigningException {
		Session session = null;
		Principal principal = request.getUserPrincipal();
		if (principal != null) {
			log.debug("createSession try principal");
			session = createSessionFromPrincipal(principal);
		}
		if (session == null) {
			log.debug("createSession try bearer");
			String bearerToken;
			try {
				bearerToken = parseAuthorizationCredential(request, "Bearer");
			} catch (IllegalArgumentException exception) {
				throw new InvalidRequestException(
						"The request is missing a required parameter, includes an invalid parameter value, includes a parameter more than once, or is otherwise malformed.",
						exception);
			}
			session = createSessionFromBearer(bearerToken);
		}
		if (session == null && isAuthTypeExternal()) {
			log.debug("createSession try external");
			session = createSessionFromExternal();
		}
		if (session == null && isAuthTypeTLS()) {
			log.debug("createSession try TLS");
			session = createSessionFromTLS(request);
		}
		if (session == null) {
			log.debug("createSession, session is null");
		} else {
			log.debug("createSession: correlationId={}, account={}, user={}", session.getCorrelationId(),
					session.getAccountId(), session.getUser() == null ? null : session.getUser().getId());
		}
		return session;
	}

	/**
	 * All four strategy hooks return null by default, so a subclass enables a strategy simply by
	 * overriding its hook.
	 */
	protected Session createSessionFromBearer(String bearerToken) throws RemoteSigningException {
		return null;
	}

	protected Session createSessionFromExternal() throws RemoteSigningException {
		return null;
	}

	protected Session createSessionFromPrincipal(Principal principal) throws RemoteSigningException {
		return null;
	}

	protected Session createSessionFromTLS(BERequest request) throws RemoteSigningException {
		return null;
	}

	/**
	 * Both task factories default to not-implemented, so credentialsAuthorize and
	 * signaturesSignHash only work once a subclass overrides them.
	 */
	protected SignTask createSignTaskFromRequest(Session session, BEAuthorizeRequest request,
			JWTClaimsSet.Builder claimsBuilder) throws RemoteSigningException {
		return notImplemented();
	}

	protected SignTask createSignTaskFromSad(Session session, String sad) throws RemoteSigningException {
		return notImplemented();
	}

	/**
	 * Used by basicCredentialsList when a userID is given but the session has no user; a null
	 * result is reported as an invalid userID.
	 */
	protected abstract BEUser createUser(Session session, String userId) throws RemoteSigningException;

	@Override
	public final BEAuthorizeResponse credentialsAuthorize(BEAuthorizeRequest request) throws RemoteSigningException {
		Session session = ensureAuthorizedService(request);
		try (RequestHandle handle = enter(session, "credentialsAuthorize", request)) {
			validateCredentialsAuthorize(session, request);
			return handle.reply(basicCredentialsAuthorize(session, request));
		}
	}

	@Override
	public final BEExtendTransactionResponse credentialsExtendTransaction(BEExtendTransactionRequest request)
			throws RemoteSigningException {
		Session session = ensureAuthorizedService(request);
		try (RequestHandle handle = enter(session, "credentialsExtendTransaction", request)) {
			validateCredentialsExtendTransaction(session, request);
			return handle.reply(basicCredentialsExtendTransaction(session, request));
		}
	}

	@Override
	public final BECredentialsInfoResponse credentialsInfo(BECredentialsInfoRequest request)
			throws RemoteSigningException {
		Session session = ensureAuthorizedService(request);
		try (RequestHandle handle = enter(session, "credentialsInfo", request)) {
			validateCredentialsInfo(session, request);
			return handle.reply(basicCredentialsInfo(session, request));
		}
	}

	@Override
	public final BECredentialsListResponse credentialsList(BECredentialsListRequest request)
			throws RemoteSigningException {
		Session session = ensureAuthorizedService(request);
		try (RequestHandle handle = enter(session, "credentialsList", request)) {
			validateCredentialsList(session, request);
			return handle.reply(basicCredentialsList(session, request));
		}
	}

	@Override
	public final void credentialsSendOtp(BESendOtpRequest request) throws RemoteSigningException {
		Session session = ensureAuthorizedService(request);
		try (RequestHandle handle = enter(session, "credentialsSendOtp", request)) {
			validateCredentialsSendOtp(session, request);
			basicCredentialsSendOtp(session, request);
		}
	}

	/**
	 * Picks an exact match first, then the first configured entry where either value is a prefix
	 * of the other, otherwise the default. Example with [de-DE, en-US]: en yields en-US by prefix,
	 * en-US-x also yields en-US, and de-AT matches nothing and falls back to de-DE. An absent or
	 * empty request goes straight to the default.
	 */
	protected String detectLanguage(BEInfoRequest request) {
		String requested = request.getLang();
		if (requested == null || requested.isEmpty()) {
			return getDefaultLanguage();
		}
		for (String language : languages) {
			if (language.equals(requested)) {
				return language;
			}
		}
		for (String language : languages) {
			if (language.startsWith(requested) || requested.startsWith(language)) {
				return language;
			}
		}
		return getDefaultLanguage();
	}

	/**
	 * A null session is reported as an invalid token, so a request without usable credentials
	 * stops here before any validation.
	 */
	protected Session ensureAuthorizedService(BERequest request) throws RemoteSigningException {
		Session session = createSession(request);
		if (session == null) {
			throw new ExpiredTokenException("The token provided is not a valid OAuth access or refresh token.");
		}
		return session;
	}

	/**
	 * The SAD must be non-empty, and createSignTaskFromSad must map it to a task; a null task is
	 * reported as an invalid SAD.
	 */
	protected SignTask ensureAuthorizedSign(Session session, BESignHashRequest request) throws RemoteSigningException {
		String sad = request.getSad();
		requireNotEmpty(sad, "Missing (or invalid type) string parameter SAD");
		SignTask task = createSignTaskFromSad(session, sad);
		requireNotNull(task, "Invalid parameter SAD");
		return task;
	}

	protected RequestHandle enter(IRequestContext context, String method) {
		return new RequestHandle(context, method);
	}

	/**
	 * The handle is created first, so the request dump is written after the MDC values are set and
	 * carries the same context.
	 */
	protected RequestHandle enter(IRequestContext context, String method, Object request) {
		RequestHandle handle = new RequestHandle(context, method);
		if (payload.isInfoEnabled()) {
			payload.info("{} - request\n{}", method, PrettyPrintModule.format(request));
		}
		return handle;
	}

	public List<BEAuthType> getAuthTypes() {
		return authTypes;
	}

	protected Client getClient() {
		return client;
	}

	/**
	 * Falls back to en-US only when no languages are configured.
	 */
	protected String getDefaultLanguage() {
		return languages.isEmpty() ? "en-US" : languages.get(0);
	}

	public String getDescription() {
		return description;
	}

	public List<String> getLanguages() {
		return languages;
	}

	public String getLogo() {
		return logo;
	}

	public List<String> getMethods() {
		return methods;
	}

	public String getName() {
		return name;
	}

	public String getOAuth2AuthorizeEndpoint() {
		return getOAuth2Server() + "/oauth2/authorize";
	}

	public String getOAuth2RevokeEndpoint() {
		return getOAuth2Server() + "/oauth2/revoke";
	}

	/**
	 * With no configured server, the base becomes the current request's root plus a fixed path, so
	 * the result depends on the request being served. The endpoint getters below append their
	 * paths to this base.
	 */
	public String getOAuth2Server() {
		if (StringTools.isEmpty(oAuth2Server)) {
			return JaxrsTools.getRequestRoot(request) + "/authorization/api/rest";
		}
		return oAuth2Server;
	}

	public String getOAuth2TokenEndpoint() {
		return getOAuth2Server() + "/oauth2/token";
	}

	public String getOAuth2VerifyEndpoint() {
		return getOAuth2Server() + "/oauth2/verify";
	}

	public String getRegion() {
		return region;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	@Override
	public final BEInfoResponse info(BEInfoRequest request) throws RemoteSigningException {
		try (RequestHandle handle = enter(null, "info", request)) {
			validateInfo(request);
			return handle.reply(basicInfo(request));
		}
	}

	/**
	 * Runs after injection. It builds the shared JAX-RS client with Jackson JSON support and,
	 * under the debug profile, logs full payloads of every type to the java.util.logging logger
	 * jaxrs. Any failure is wrapped in InitializationException, so bean creation fails instead of
	 * leaving the client null.
	 */
	@PostConstruct
	public void init() {
		try {
			client = ClientBuilder.newClient().register(JacksonJsonProvider.class);
			if (env.acceptsProfiles(Profiles.of("debug"))) {
				client.register(new LoggingFeature(java.util.logging.Logger.getLogger("jaxrs"),
						LoggingFeature.Verbosity.PAYLOAD_ANY));
			}
		} catch (Exception e) {
			throw new InitializationException(e);
		}
	}

	protected boolean isAuthTypeExternal() {
		return getAuthTypes().contains(BEAuthType.EXTERNAL);
	}

	protected boolean isAuthTypeTLS() {
		return getAuthTypes().contains(BEAuthType.TLS);
	}

	protected boolean isNullOrEmpty(String string) {
		return string == null || string.isEmpty();
	}

	/**
	 * The generic return type lets any method write return notImplemented(); it never returns
	 * normally.
	 */
	protected <T> T notImplemented() throws RemoteSigningException {
		throw new NotImplementedException("This method is not supported");
	}

	protected <T> List<T> nullToEmpty(List<T> list) {
		return list == null ? Collections.emptyList() : list;
	}

	/**
	 * The session is optional here: a null session is allowed, and only the credential scope in
	 * basicOAuth2TokenSuccess requires one.
	 */
	@Override
	public final BETokenResponse oauth2Token(BETokenRequest request) throws RemoteSigningException {
		Session session = createSession(request);
		try (RequestHandle handle = enter(session, "oauth2Token", request)) {
			validateOAuth2Token(session, request);
			return handle.reply(basicOAuth2Token(session, request));
		}
	}

	/**
	 * Splits on single spaces and requires exactly two parts and a case-sensitive scheme match.
	 * Examples: Bearer abc gives abc; Bearer alone gives one part and throws; bearer abc fails the
	 * scheme check; Bearer followed by two spaces and abc splits into three parts and throws.
	 */
	protected String parseAuthorizationCredential(BERequest request, String expectedType) {
		String authorization = request.getHeader("Authorization");
		if (isNullOrEmpty(authorization)) {
			return null;
		}
		String[] segments = authorization.split(" ");
		if (segments.length != 2) {
			throw new IllegalArgumentException("Malformed Authorization header");
		}
		if (!segments[0].equals(expectedType)) {
			throw new IllegalArgumentException("Unexpected type in Authorization header");
		}
		return segments[1];
	}

	/**
	 * These require helpers all report a violated condition as InvalidRequestException with the
	 * given message, which the validate hooks rely on.
	 */
	protected void requireEquals(Object expected, Object actual, String message) throws InvalidRequestException {
		if (!Objects.equals(expected, actual)) {
			throw new InvalidRequestException(message);
		}
	}

	protected void requireFalse(boolean condition, String message) throws InvalidRequestException {
		if (condition) {
			throw new InvalidRequestException(message);
		}
	}

	/**
	 * The collection itself must not be null; callers null-check it first.
	 */
	protected <T> void requireNotEmpty(Collection<T> collection, String message) throws InvalidRequestException {
		if (collection.isEmpty()) {
			throw new InvalidRequestException(message);
		}
	}

	protected void requireNotEmpty(String value, String message) throws InvalidRequestException {
		if (isNullOrEmpty(value)) {
			throw new InvalidRequestException(message);
		}
	}

	protected void requireNotEquals(Object expected, Object actual, String message) throws InvalidRequestException {
		if (Objects.equals(expected, actual)) {
			throw new InvalidRequestException(message);
		}
	}

	protected void requireNotNull(Object value, String message) throws InvalidRequestException {
		if (value == null) {
			throw new InvalidRequestException(message);
		}
	}

	protected void requireNull(Object value, String message) throws InvalidRequestException {
		if (value != null) {
			throw new InvalidRequestException(message);
		}
	}

	protected void requireTrue(boolean condition, String message) throws InvalidRequestException {
		if (!condition) {
			throw new InvalidRequestException(message);
		}
	}

	/**
	 * Setters let the metadata be set without property injection, for example in tests or
	 * subclasses.
	 */
	public void setAuthTypes(List<BEAuthType> authTypes) {
		this.authTypes = authTypes;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLanguages(List<String> languages) {
		this.languages = languages;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMethods(List<String> methods) {
		this.methods = methods;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	@Override
	public final BESignDocResponse signaturesSignDoc(BESignDocRequest request) throws RemoteSigningException {
		Session session = ensureAuthorizedService(request);
		try (RequestHandle handle = enter(session, "signaturesSignDoc", request)) {
			validateSignaturesSignDoc(session, request);
			return handle.reply(basicSignaturesSignDoc(session, request));
		}
	}

	@Override
	public final BESignHashResponse signaturesSignHash(BESignHashRequest request) throws RemoteSigningException {
		Session session = ensureAuthorizedService(request);
		try (RequestHandle handle = enter(session, "signaturesSignHash", request)) {
			validateSignaturesSignHash(session, request);
			// The task must be resolved before signing; the finally block then disposes it whether
			// signing succeeds or throws. If resolving the task fails, there is nothing to
			// dispose.
			SignTask task = ensureAuthorizedSign(session, request);
			try {
				return handle.reply(basicSignaturesSignHash(session, task, request));
			} finally {
				task.dispose();
			}
		}
	}

	@Override
	public final BETimestampResponse signaturesTimestamp(BETimestampRequest request) throws RemoteSigningException {
		Session session = ensureAuthorizedService(request);
		try (RequestHandle handle = enter(session, "signaturesTimestamp", request)) {
			validateSignaturesTimestamp(session, request);
			return handle.reply(basicSignaturesTimestamp(session, request));
		}
	}

	/**
	 * The validate hooks run inside the request handle before the matching basic hook; the empty
	 * ones accept everything unless overridden.
	 */
	protected void validateAuthLogin(BELoginRequest request) throws RemoteSigningException {
	}

	protected void validateAuthRevoke(Session session, BERevokeRequest request) throws RemoteSigningException {
		requireNotNull(request.getToken(), "Missing (or invalid type) string parameter token");
	}

	protected void validateCredentialsAuthorize(Session session, BEAuthorizeRequest request)
			throws RemoteSigningException {
		requireNotNull(request.getNumSignatures(), "Missing (or invalid type) integer parameter numSignatures");
		requireTrue(request.getNumSignatures().intValue() >= 1, "Invalid parameter numSignatures");
		requireNotNull(request.getCredentialId(), "Missing (or invalid type) string parameter credentialID");
	}

	protected void validateCredentialsExtendTransaction(Session session, BEExtendTransactionRequest request)
			throws RemoteSigningException {
	}

	protected void validateCredentialsInfo(Session session, BECredentialsInfoRequest request)
			throws RemoteSigningException {
		requireNotNull(request.getCredentialId(), "Missing (or invalid type) string parameter credentialID");
	}

	protected void validateCredentialsList(Session session, BECredentialsListRequest request)
			throws RemoteSigningException {
		// A session bound to one user may not ask for another user's list, so userID must be
		// absent.
		if (session.isUserSpecific()) {
			requireNull(request.getUserId(), "userID parameter must be null");
		}
	}

	protected void validateCredentialsSendOtp(Session session, BESendOtpRequest request)
			throws RemoteSigningException {
	}

	protected void validateInfo(BEInfoRequest request) throws RemoteSigningException {
	}

	protected void validateOAuth2Token(Session session, BETokenRequest request) throws RemoteSigningException {
		requireNotEmpty(request.getCode(), "parameter [code] cannot be empty");
		requireNotEmpty(request.getClientId(), "parameter [client_id] cannot be empty");
		requireNotEmpty(request.getClientSecret(), "parameter [client_secret] cannot be empty");
		// The grant type is only null-checked here; basicOAuth2Token maps it to an Oltu GrantType
		// later.
		requireNotNull(request.getGrantType(), "parameter [grant_type] cannot be empty");
	}

	/**
	 * Asynchronous mode also needs a validity period. Exactly one of documents and documentDigests
	 * must be given, non-empty and without null entries. The item count then fixes numSignatures,
	 * which may be omitted but otherwise must equal it. Example: three digests with numSignatures
	 * 2 are rejected, while numSignatures null or 3 passes.
	 */
	protected void validateSignaturesSignDoc(Session session, BESignDocRequest request)
			throws RemoteSigningException {
		if (request.getOperationMode() == BEOperationMode.ASYNCHRONOUS) {
			requireNotNull(request.getValidityPeriod(), "Missing parameter validity_period");
		}
		requireNotNull(request.getSad(), "Missing parameter SAD");
		requireNotNull(request.getCredentialId(), "Missing parameter credentialID");
		requireNotNull(request.getSignatureFormat(), "Missing parameter signature_format");
		List<byte[]> documents = request.getDocuments();
		BEDocumentDigests documentDigests = request.getDocumentDigests();
		requireFalse(documents == null && documentDigests == null,
				"Missing parameter documents or documentDigests");
		requireFalse(documents != null && documentDigests != null,
				"Parameters documents and documentDigests are mutually exclusive");

		int hashCount;
		if (documents != null) {
			requireNotEmpty(documents, "Parameter documents is empty");
			requireFalse(documents.contains(null), "Parameter documents contains null");
			hashCount = documents.size();
		} else if (documentDigests != null) {
			requireNotNull(documentDigests.getHashAlgorithmOid(),
					"Missing parameter documentDigests.hashAlgorithmOID");
			List<byte[]> hashValues = documentDigests.getHashes();
			requireNotNull(hashValues, "Missing parameter documentDigests.hashes");
			requireNotEmpty(hashValues, "Parameter documentDigests.hashes is empty");
			requireFalse(hashValues.contains(null), "Parameter documentDigests.hashes contains null");
			hashCount = hashValues.size();
		} else {
			throw new InvalidRequestException("Missing parameter documents or documentDigests");
		}
		Integer numSignatures = request.getNumSignatures();
		requireTrue(numSignatures == null || numSignatures.intValue() == hashCount,
				"Parameter numSignatures does not match the number of hashes to be signed");
	}

	/**
	 * Only presence is checked here; whether the SAD authorizes these hashes is decided afterwards
	 * by ensureAuthorizedSign.
	 */
	protected void validateSignaturesSignHash(Session session, BESignHashRequest request)
			throws RemoteSigningException {
		requireNotNull(request.getCredentialId(), "Missing (or invalid type) string parameter credentialID");
		requireNotNull(request.getSignAlgo(), "Missing (or invalid type) string parameter signAlgo");
		List<byte[]> hashes = request.getHashes();
		requireNotNull(hashes, "Missing (or invalid type) array parameter hash");
		requireNotEmpty(hashes, "Empty hash array");
		requireFalse(hashes.contains(null), "Hash array contains null element");
	}

	/**
	 * Checks only that both the hash and its algorithm are present; their values are left to
	 * basicSignaturesTimestamp.
	 */
	protected void validateSignaturesTimestamp(Session session, BETimestampRequest request)
			throws RemoteSigningException {
		requireNotNull(request.getHash(), "Missing (or invalid type) string parameter hash");
		requireNotNull(request.getHashAlgo(), "Invalid parameter hashAlgo");
	}

}
