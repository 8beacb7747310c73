package de.obvara.csc.v0.backend.bdr.signme.plain;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jwt.EncryptedJWT;
import com.nimbusds.jwt.JWTClaimsSet;

import de.bdr.signme.api.v2.ApiSession;
import de.bdr.signme.api.v2.gen.Token;
import de.obvara.csc.v0.service.bdr.signme.api.RequestPrivateIdentify;
import de.obvara.csc.v0.service.bdr.signme.api.RequestPrivateSign;
import de.obvara.rsig.backend.AccessDeniedException;
import de.obvara.rsig.backend.CommonRemoteSigningBackend;
import de.obvara.rsig.backend.RemoteSigningException;
import de.obvara.rsig.backend.ServerErrorException;
import de.obvara.rsig.backend.Session;
import de.obvara.rsig.backend.core.model.BEUser;
import de.obvara.rsig.backend.credentials.BEAuthMode;
import de.obvara.rsig.backend.credentials.BEAuthorizeRequest;
import de.obvara.rsig.backend.credentials.BECertificateInfo;
import de.obvara.rsig.backend.credentials.BECertificateOption;
import de.obvara.rsig.backend.credentials.BECertificateStatus;
import de.obvara.rsig.backend.credentials.BECredentialInfo;
import de.obvara.rsig.backend.credentials.BEKeyInfo;
import de.obvara.rsig.backend.credentials.BEKeyStatus;
import de.obvara.rsig.backend.credentials.BEScal;
import de.obvara.rsig.backend.signatures.BESignHashRequest;
import de.obvara.rsig.backend.signatures.BESignHashResponse;
import de.obvara.rsig.backend.signatures.SignTask;
import de.obvara.security.signature.common.SignatureTask;
import de.obvara.security.signme.activity.SignMePortalGuardedSignActivity;
import de.obvara.security.signme.activity.SignMePortalSignActivity;
import de.obvara.security.signme.common.PartnerAccess;
import de.obvara.security.signme.common.SignMeSignatureLevel;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.activity.IInteraction;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.jaxrs.JaxrsTools;
import de.obvara.tools.process.model.ProcessCompletionChain;
import de.obvara.tools.process.model.ProcessContext;
import de.obvara.tools.process.model.ProcessOperation;
import de.obvara.tools.process.model.ProcessState;
import de.obvara.tools.process.stage.ProcessErrorStage;
import de.obvara.tools.process.stage.ProcessRedirectStage;
import de.obvara.tools.process.stage.ProcessResultStage;
import de.obvara.tools.process.stage.ProcessStage;
import de.obvara.tools.string.StringTools;

import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * The sign-me backend. A user is identified through sign-me (registration and identity
 * verification on sign-me's pages) and gets an encoded {@link SignMeCredential} as bearer token.
 * The user's credentials are the sign-me tokens of the signature levels, with the level id as
 * credential id. A signature needs the signer's consent on sign-me's page: the sign flow leads the
 * signer there and ends in the SAD with which signHash answers the signatures of that sign-me
 * signature process.
 * <p>
 * Tokens and SADs are encrypted with a key made at start, so they stay valid until the next start.
 */
@Component
@Profile("!mock")
public class SignMeBackendPlain extends CommonRemoteSigningBackend {

	/**
	 * The state of an identify or sign flow while the user is on a sign-me page.
	 */
	public static class State extends ProcessState {
		public String correlationId;
		public String accountId;
		public String clientId;
		public String userName;
		public String level;
		public String callbackUrl;
		public Object clientData;
		public List<byte[]> hashes;
		public String processId;
	}

	private static final String CLAIM_CREDENTIAL_ID = "credentialID";

	private static final String CLAIM_PROCESS_ID = "processId";

	private static final String CLAIM_HASHES = "hashes";

	/**
	 * The browser's way back when a flow names no callback URL.
	 */
	private static final String PATH_RESUME = "/v0/private/sign-me/resume";

	/**
	 * A sign-me signature process signs any number of items.
	 */
	private static final int MULTISIGN = Integer.MAX_VALUE;

	@Autowired
	private PartnerAccessProvider partnerAccessProvider;

	@Autowired
	private ProcessContext processContext;

	/**
	 * The level of the credential that identify ends in.
	 */
	@Value("${sign-me.signatureLevel:QES}")
	private String signatureLevel;

	private SecretKey key;

	private ProcessOperation identifyOperation;

	private ProcessOperation signOperation;

	private static List<String> toBase64(List<byte[]> values) {
		return values.stream().map(Base64.getEncoder()::encodeToString).collect(Collectors.toList());
	}

	/**
	 * The access token of the service scope must be a credential of this backend, the one that
	 * the identify flow ends in.
	 */
	@Override
	protected void basicOAuth2TokenServiceSuccess(String accessToken) throws RemoteSigningException {
		if (decodeCredential(accessToken) == null) {
			throw new AccessDeniedException("access token is no sign-me credential");
		}
	}

	/**
	 * The signatures of the request's hashes from the sign-me signature process of the SAD.
	 */
	@Override
	protected BESignHashResponse basicSignaturesSignHash(Session session, SignTask task, BESignHashRequest request)
			throws RemoteSigningException {
		JWTClaimsSet claims = ((SignMeSignTask) task).getClaims();
		Object processId = claims.getClaim(CLAIM_PROCESS_ID);
		requireNotNull(processId, "SAD of the signer's sign-me consent required");
		requireEquals(claims.getClaim(CLAIM_HASHES), toBase64(request.getHashes()), "Invalid parameter hash");
		try {
			return new BESignHashResponse(signatures(
					partnerAccessProvider.getPartnerAccess(session.getAccountId(), session.getClientId()).getApiSession(),
					(String) processId));
		} catch (Exception e) {
			throw new ServerErrorException(ExceptionTools.getMessage(e), e);
		}
	}

	/**
	 * The activity of the state's user and level, with a new callback state.
	 */
	protected SignMeBackendActivity createActivity(State state) throws Exception {
		PartnerAccess access = partnerAccessProvider.getPartnerAccess(state.accountId, state.clientId);
		SignMePortalGuardedSignActivity<?> signMe = new SignMePortalGuardedSignActivity<>();
		signMe.setSession(access.getApiSession());
		signMe.setIdentityVerificationType(access.getIdentityVerificationType());
		URI redirect = StringTools.isEmpty(state.callbackUrl)
				? JaxrsTools.getUriBuilderContext(getRequest()).path(PATH_RESUME).build()
				: URI.create(state.callbackUrl);
		signMe.setRedirectUriProvider(() -> redirect);
		SignMeBackendActivity activity = new SignMeBackendActivity();
		activity.setSignMePortalGuardedSignActivity(signMe);
		activity.setCredential(SignMeCredential.create(state.correlationId, state.accountId, state.clientId,
				state.userName, SignMeTools.getSignatureLevel(state.level)));
		activity.setClientData(state.clientData);
		activity.setHashes(state.hashes);
		activity.setCallbackState(UUID.randomUUID().toString());
		return activity;
	}

	/**
	 * The credential of the session is taken as found; its options are left to the services.
	 */
	@Override
	protected BECredentialInfo createCredentialInfo(Session session, String credentialId,
			BECertificateOption certificateOption) throws RemoteSigningException {
		return session.getUser().getCredential(credentialId);
	}

	/**
	 * A bearer token is an encoded {@link SignMeCredential}; any other token gives no session.
	 */
	@Override
	protected Session createSessionFromBearer(String bearerToken) throws RemoteSigningException {
		SignMeCredential credential = decodeCredential(bearerToken);
		return credential == null ? null
				: new SignMeSession(bearerToken, credential, createUser(credential.getUserId()));
	}

	/**
	 * The SAD holds the claims encrypted.
	 */
	@Override
	protected SignTask createSignTaskFromRequest(Session session, BEAuthorizeRequest request,
			JWTClaimsSet.Builder claimsBuilder) throws RemoteSigningException {
		JWTClaimsSet claims = claimsBuilder.subject(session.getUser().getId())
				.claim(CLAIM_CREDENTIAL_ID, request.getCredentialId()).build();
		return new SignMeSignTask((SignMeSession) session, encodeSad(claims), claims);
	}

	/**
	 * Only a SAD of the session's user gives a task.
	 */
	@Override
	protected SignTask createSignTaskFromSad(Session session, String sad) throws RemoteSigningException {
		JWTClaimsSet claims = decodeSad(sad);
		if (claims == null || !session.getUser().getId().equals(claims.getSubject())) {
			return null;
		}
		return new SignMeSignTask((SignMeSession) session, sad, claims);
	}

	@Override
	protected BEUser createUser(Session session, String userId) throws RemoteSigningException {
		return createUser(userId);
	}

	/**
	 * The user with a credential for each signature level that the user has a sign-me token for.
	 * The list can be added to.
	 */
	protected BEUser createUser(String id) throws RemoteSigningException {
		try {
			ApiSession api = partnerAccessProvider.getPartnerAccess(null, null).getApiSession();
			List<BECredentialInfo> credentials = new ArrayList<>();
			for (SignMeSignatureLevel level : SignMeSignatureLevel.values()) {
				Optional<Token> token = SignMeTools.signMeGetToken(api, id, level.getCapabilities());
				if (token.isPresent()) {
					List<X509Certificate> chain = SignMeTools.signMeGetCertificateChain(api, token.get());
					X509Certificate certificate = chain.get(0);
					BEKeyInfo keyInfo = new BEKeyInfo(BEKeyStatus.ENABLED,
							SignMeTools.getSignatureAlgorithms(token.get(), certificate),
							SignMeTools.getSignatureKeyLength(token.get(), certificate),
							SignMeTools.getSignatureCurve(token.get(), certificate));
					credentials.add(new BECredentialInfo(level.getId(), "sign-me " + level + " signature of " + id,
							keyInfo, new BECertificateInfo(BECertificateStatus.VALID, chain), BEAuthMode.IMPLICIT,
							null, null, BEScal.SCAL2, MULTISIGN));
				}
			}
			return new BEUser(id, null, credentials);
		} catch (Exception e) {
			throw new ServerErrorException(ExceptionTools.getMessage(e), e);
		}
	}

	/**
	 * Null for a token that is no credential encoded with this backend's key.
	 */
	protected SignMeCredential decodeCredential(String token) {
		try {
			return SignMeCredential.decode(token, key);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Null for a SAD that this backend did not encode.
	 */
	protected JWTClaimsSet decodeSad(String sad) {
		try {
			EncryptedJWT jwt = EncryptedJWT.parse(sad);
			jwt.decrypt(new DirectDecrypter(key));
			return jwt.getJWTClaimsSet();
		} catch (Exception e) {
			return null;
		}
	}

	protected String encodeSad(JWTClaimsSet claims) throws RemoteSigningException {
		try {
			EncryptedJWT jwt = new EncryptedJWT(new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A128GCM), claims);
			jwt.encrypt(new DirectEncrypter(key));
			return jwt.serialize();
		} catch (JOSEException e) {
			throw new ServerErrorException(ExceptionTools.getMessage(e), e);
		}
	}

	/**
	 * The SAD must be one of the requested credential.
	 */
	@Override
	protected SignTask ensureAuthorizedSign(Session session, BESignHashRequest request) throws RemoteSigningException {
		SignMeSignTask task = (SignMeSignTask) super.ensureAuthorizedSign(session, request);
		requireEquals(request.getCredentialId(), task.getClaims().getClaim(CLAIM_CREDENTIAL_ID), "Invalid parameter SAD");
		return task;
	}

	/**
	 * Identifies the user of the request and answers the encoded credential; a user who is not yet
	 * registered or verified is sent to sign-me's page first.
	 */
	public ProcessStage fromOAuth2Identify(RequestPrivateIdentify request) throws Exception {
		requireNotEmpty(request.getUserName(), "Missing parameter userName");
		State state = new State();
		state.correlationId = correlationIdGenerator.createOID();
		state.accountId = request.getAccountId();
		state.clientId = request.getClientId();
		state.userName = request.getUserName();
		state.level = signatureLevel;
		state.callbackUrl = request.getCallbackUrl();
		state.clientData = request.getClientData();
		return identify(state);
	}

	/**
	 * Starts the sign-me signature process of the hashes for the credential of the request and
	 * sends the signer to the consent page; the flow ends in the SAD of the signatures.
	 */
	public ProcessStage fromOAuth2Sign(RequestPrivateSign request) throws Exception {
		SignMeCredential credential = decodeCredential(request.getCredentialId());
		requireNotNull(credential, "Invalid parameter credentialId");
		requireNotNull(request.getHashes(), "Missing parameter hashes");
		State state = new State();
		state.correlationId = credential.getCorrelationId();
		state.accountId = credential.getAccountId();
		state.clientId = credential.getClientId();
		state.userName = credential.getUserId();
		state.level = credential.getLevel().getId();
		state.callbackUrl = request.getCallbackUrl();
		state.hashes = request.getHashes();
		try {
			SignMeBackendActivity activity = createActivity(state);
			SignMePortalGuardedSignActivity<?> signMe = activity.getSignMePortalGuardedSignActivity();
			signMe.signPrepare();
			List<SignatureTask> tasks = new ArrayList<>();
			for (byte[] hash : activity.getHashes()) {
				tasks.add(new SignatureTask("hash-" + (tasks.size() + 1), new SignatureTask.ToBeSignedData(hash)));
			}
			signMe.signUpdate(tasks);
			IInteraction<?, ?> consent = signMe.enterConsentInteraction();
			state.processId = signMe.getSignatureProcess().getSignatureProcessId();
			return interaction(activity, state, signOperation, consent, signMe.getConsentInteractionUrl());
		} catch (Exception e) {
			return new ProcessErrorStage(state.clientData, ExceptionTools.unwrap(e));
		}
	}

	/**
	 * The user's credential once registered and verified, else the page that comes first.
	 */
	protected ProcessStage identify(State state) {
		try {
			SignMeBackendActivity activity = createActivity(state);
			SignMePortalGuardedSignActivity<?> signMe = activity.getSignMePortalGuardedSignActivity();
			if (!signMe.isRegistered()) {
				return interaction(activity, state, identifyOperation, activity.enterRegistrationInteraction(),
						activity.getRegistrationInteractionUrl());
			}
			if (!signMe.isVerified()) {
				return interaction(activity, state, identifyOperation, activity.enterVerificationInteraction(),
						activity.getVerificationInteractionUrl());
			}
			return new ProcessResultStage(activity.getClientData(), activity.getCredential().encode(key));
		} catch (Exception e) {
			return new ProcessErrorStage(state.clientData, ExceptionTools.unwrap(e));
		}
	}

	@PostConstruct
	public void install() throws GeneralSecurityException {
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128);
		key = generator.generateKey();
		identifyOperation = processContext.define("sign-me.identify",
				(ProcessContext.Handler<State, Object>) (state, ignore) -> identify(state));
		signOperation = processContext.define("sign-me.sign",
				(ProcessContext.Handler<State, Object>) (state, ignore) -> signed(state));
	}

	/**
	 * A pending interaction is resumed by the operation under the activity's callback state, and
	 * the user is sent to its page; a finished one goes on at once.
	 */
	protected ProcessStage interaction(SignMeBackendActivity activity, State state, ProcessOperation operation,
			IInteraction<?, ?> interaction, String url) throws Exception {
		CompletableFuture<?> stage = interaction.getStage().toCompletableFuture();
		if (!stage.isDone()) {
			processContext.store(activity.getSignMePortalGuardedSignActivity().getRedirectParamValue(),
					new ProcessCompletionChain().onOk(state, operation));
			return new ProcessRedirectStage(activity.getClientData(), url);
		}
		stage.get();
		return operation.getHandler().apply(state, null);
	}

	/**
	 * The SAD of the signer's consent, once the signature process has finished.
	 */
	protected ProcessStage signed(State state) {
		try {
			signatures(partnerAccessProvider.getPartnerAccess(state.accountId, state.clientId).getApiSession(),
					state.processId);
			JWTClaimsSet claims = new JWTClaimsSet.Builder().subject(state.userName)
					.claim(CLAIM_CREDENTIAL_ID, state.level).claim(CLAIM_PROCESS_ID, state.processId)
					.claim(CLAIM_HASHES, toBase64(state.hashes)).build();
			return new ProcessResultStage(state.clientData, encodeSad(claims));
		} catch (Exception e) {
			return new ProcessErrorStage(state.clientData, ExceptionTools.unwrap(e));
		}
	}

	/**
	 * The signatures of a finished sign-me signature process, in the order of its items.
	 */
	protected List<byte[]> signatures(ApiSession api, String processId) throws Exception {
		SignMePortalSignActivity<?> activity = new SignMePortalSignActivity<>();
		activity.setSession(api);
		activity.setSignatureProcess(api.getSignatureProcess(processId, false, false, false));
		activity.checkSignatureProcessState();
		if (!activity.isDone()) {
			throw new IllegalStateException("signature process " + processId + " not finished");
		}
		List<byte[]> signatures = new ArrayList<>();
		for (byte[] cms : activity.get()) {
			signatures.add(SignMeTools.extractSignature(cms));
		}
		return signatures;
	}

}
