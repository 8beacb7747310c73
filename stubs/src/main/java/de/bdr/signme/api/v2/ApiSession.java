/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a partner's session
 * with the in-process service of SignMeApiV2Client, whose calls do the service's work.
 */
package de.bdr.signme.api.v2;

import de.bdr.signme.api.v2.SignMeApiV2Client.Identity;
import de.bdr.signme.api.v2.SignMeApiV2Client.Process;
import de.bdr.signme.api.v2.SignMeApiV2Client.Service;
import de.bdr.signme.api.v2.SignMeApiV2Client.TokenKey;
import de.bdr.signme.api.v2.gen.AccessTokenGrant;
import de.bdr.signme.api.v2.gen.AuthenticationTokenSelector;
import de.bdr.signme.api.v2.gen.Certificate;
import de.bdr.signme.api.v2.gen.ErrorInfo;
import de.bdr.signme.api.v2.gen.GetIdentity;
import de.bdr.signme.api.v2.gen.GetIdentityResponse;
import de.bdr.signme.api.v2.gen.IdentitySelector;
import de.bdr.signme.api.v2.gen.IdentityVerificationProcess;
import de.bdr.signme.api.v2.gen.ItemProcessingResult;
import de.bdr.signme.api.v2.gen.ItemToBeProcessed;
import de.bdr.signme.api.v2.gen.Person;
import de.bdr.signme.api.v2.gen.RedirectURLs;
import de.bdr.signme.api.v2.gen.RegisterIdentity;
import de.bdr.signme.api.v2.gen.RegisterIdentityResponse;
import de.bdr.signme.api.v2.gen.RegistrationProcess;
import de.bdr.signme.api.v2.gen.SignMeException;
import de.bdr.signme.api.v2.gen.SignatureProcess;
import de.bdr.signme.api.v2.gen.SignatureState;
import de.bdr.signme.api.v2.gen.SignerStatus;
import de.bdr.signme.api.v2.gen.Token;
import de.bdr.signme.api.v2.gen.TokenCapability;
import de.bdr.signme.api.v2.gen.VersionAndDate;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiSession {

	/**
	 * "S_{level}_DIG_{format}".
	 */
	private static final Pattern SIGNATURE_TYPE = Pattern.compile("S_(BAS|ADV|QES|QESEAL)_DIG_\\w+");

	private static final Map<String, TokenCapability> LEVELS = Map.of("BAS", TokenCapability.SIGNATURE_BASIC, "ADV",
			TokenCapability.SIGNATURE_ADVANCED, "QES", TokenCapability.SIGNATURE_QUALIFIED, "QESEAL",
			TokenCapability.SEALING_QUALIFIED);

	private static SignMeException error(String id, String message) {
		return new SignMeException(message, new ErrorInfo(id, message));
	}

	private final Service service;

	private final String partner;

	private boolean open = true;

	/**
	 * The sealing authorization waiting for step 2: process id, username and challenge.
	 */
	private Object[] authorization;

	ApiSession(Service service, String partner) {
		this.service = service;
		this.partner = partner;
	}

	/**
	 * Checks the signed challenge of the sealing authorization with the certificate of the partner's
	 * authentication token; then the process is signed at once.
	 */
	public synchronized Object authorizeProcessStep2(List<byte[]> authenticationData) throws SignMeException {
		check();
		Object[] pending = authorization;
		authorization = null;
		if (pending == null) {
			throw error("NO_AUTHORIZATION", "no process authorization started");
		}
		Process process = process((String) pending[0]);
		String file = SignMeApiV2Client.setting("signme.sidtk." + pending[1], null);
		try (InputStream in = new FileInputStream(file)) {
			X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initVerify(certificate.getPublicKey());
			signature.update((byte[]) pending[2]);
			if (!signature.verify(authenticationData.get(0))) {
				throw error("AUTHENTICATION_FAILED", "challenge signature invalid");
			}
			process.sign();
			service.interactions.remove(pending[0]);
			return null;
		} catch (SignMeException e) {
			throw e;
		} catch (Exception e) {
			throw error("AUTHENTICATION_FAILED", "no authentication token of " + pending[1] + " (" + e + ")");
		}
	}

	/**
	 * Starts the partner's authorization of a sealing process with its authentication token: the
	 * grant carries a challenge to sign for step 2.
	 */
	public synchronized AccessTokenGrant authorizeProcess(String role, AuthenticationTokenSelector selector,
			String processId) throws SignMeException {
		check();
		Process process = process(processId);
		if (!"SIDTK".equals(selector.getAuthenticationTokenType()) || !process.user.equals(selector.getUsername())) {
			throw error("AUTHORIZATION_REFUSED", "no authorization of " + processId + " by " + selector.getUsername());
		}
		byte[] challenge = new byte[32];
		SignMeApiV2Client.Random.nextBytes(challenge);
		authorization = new Object[] { processId, selector.getUsername(), challenge };
		return new AccessTokenGrant(true, List.of(challenge));
	}

	public void cancelSignatureProcess(String processId) throws SignMeException {
		check();
		process(processId).end(SignatureState.CANCELLED);
		service.interactions.remove(processId);
	}

	private synchronized void check() throws SignMeException {
		if (!open) {
			throw error("SESSION_CLOSED", "session of " + partner + " is closed");
		}
	}

	public synchronized void close() {
		open = false;
	}

	/**
	 * The process is verified on its page.
	 */
	public IdentityVerificationProcess createIdentityVerificationProcess(String type, String username,
			RedirectURLs redirects) throws SignMeException {
		check();
		Identity identity = identity(username);
		String id = UUID.randomUUID().toString();
		String url = service.addInteraction(id, type + " identity verification of " + username, redirects, (outcome) -> {
			identity.activeVerificationId = null;
			if ("ok".equals(outcome)) {
				service.verify(identity);
			}
		});
		identity.activeVerificationId = id;
		return new IdentityVerificationProcess(id, url);
	}

	/**
	 * The person registers on the process's page; the username is the email address.
	 */
	public RegistrationProcess createRegistrationProcess(RedirectURLs redirects, Person person) throws SignMeException {
		check();
		String username = person.getEmailAddress();
		return new RegistrationProcess(service.addInteraction(UUID.randomUUID().toString(), "registration of " + username,
				redirects, (outcome) -> {
					if ("ok".equals(outcome)) {
						person.setUsername(username);
						service.identities.putIfAbsent(username, new Identity(person));
					}
				}));
	}

	/**
	 * A process signing with the user's token for the level of the type; the user consents on
	 * its page.
	 */
	public SignatureProcess createSignatureProcess(String signatureType, String conditionsId, String username,
			String documentId, List<ItemToBeProcessed> items, RedirectURLs redirects, boolean withCertificate)
			throws SignMeException {
		check();
		TokenKey token = identity(username).tokens.get(capability(signatureType));
		if (token == null) {
			throw error("NO_TOKEN", username + " cannot sign " + signatureType);
		}
		String id = UUID.randomUUID().toString();
		Process process = new Process(username, token);
		process.items.addAll(items);
		service.processes.put(id, process);
		String url = service.addInteraction(id, "consent of " + username + " to sign", redirects, (outcome) -> {
			if ("ok".equals(outcome)) {
				process.sign();
			} else {
				process.end("cancel".equals(outcome) ? SignatureState.CANCELLED : SignatureState.NOK_ERROR);
			}
		});
		return new SignatureProcess(id, url, certificate(token.certificateId), List.of());
	}

	private TokenCapability capability(String signatureType) throws SignMeException {
		Matcher matcher = SIGNATURE_TYPE.matcher(signatureType);
		if (!matcher.matches()) {
			throw error("INVALID_SIGNATURE_TYPE", "unknown signature type " + signatureType);
		}
		return LEVELS.get(matcher.group(1));
	}

	private Certificate certificate(String id) throws SignMeException {
		X509Certificate certificate = service.certificates.get(id);
		if (certificate == null) {
			throw error("UNKNOWN_CERTIFICATE", "unknown certificate " + id);
		}
		try {
			return new Certificate(certificate.getEncoded(), Service.CA.equals(id) ? null : Service.CA);
		} catch (Exception e) {
			throw error("INTERNAL", e.toString());
		}
	}

	/**
	 * The certificate, with its chain the issuers up to the root.
	 */
	public List<Certificate> getCertificate(String id, boolean withChain) throws SignMeException {
		check();
		List<Certificate> result = new ArrayList<>();
		result.add(certificate(id));
		if (withChain && result.get(0).getIssuerCertificateId() != null) {
			result.add(certificate(Service.CA));
		}
		return result;
	}

	public GetIdentityResponse getIdentity(GetIdentity request) throws SignMeException {
		check();
		Identity identity = service.identities.get(request.getIdentitySelector().getUsername());
		return new GetIdentityResponse(identity == null ? null : identity.person);
	}

	public Object getSecurityHeader() {
		return "partner " + partner;
	}

	/**
	 * The state of the items; their signatures only with content.
	 */
	public SignatureProcess getSignatureProcess(String processId, boolean withContent, boolean withCertificate,
			boolean withDocuments) throws SignMeException {
		check();
		Process process = process(processId);
		List<ItemProcessingResult> results = new ArrayList<>();
		synchronized (process) {
			for (int i = 0; i < process.items.size(); i++) {
				byte[] content = process.signatures.isEmpty() ? process.items.get(i).getContent()
						: process.signatures.get(i);
				results.add(new ItemProcessingResult(process.state, withContent ? content : null));
			}
		}
		return new SignatureProcess(processId, service.pages + processId, certificate(process.token.certificateId), results);
	}

	/**
	 * The user can sign when verified with a token for the level; while not, a started
	 * verification is named.
	 */
	public SignerStatus getSignerStatus(String signatureType, String username, String conditionsId,
			String documentId) throws SignMeException {
		check();
		TokenCapability capability = capability(signatureType);
		Identity identity = service.identities.get(username);
		if (identity == null) {
			return new SignerStatus(false, false, false, null, null);
		}
		String active = identity.activeVerificationId;
		return new SignerStatus(true, identity.tokens.containsKey(capability), identity.emailNeedsConfirmation, active,
				active == null ? null : service.pages + active);
	}

	/**
	 * The user's tokens that have all the capabilities.
	 */
	public List<Token> getTokensForIdentity(IdentitySelector selector, List<TokenCapability> capabilities,
			String conditionsIdFilter, boolean withCertificates, String certificateIdFilter, String pageSize)
			throws SignMeException {
		check();
		List<Token> result = new ArrayList<>();
		Identity identity = service.identities.get(selector.getUsername());
		if (identity != null) {
			identity.tokens.forEach((capability, token) -> {
				if (capabilities == null || List.of(capability).containsAll(capabilities)) {
					result.add(new Token(token.certificateId));
				}
			});
		}
		return result;
	}

	public VersionAndDate getVersion() throws SignMeException {
		check();
		return new VersionAndDate("2-stand-in", LocalDate.now().toString());
	}

	private Identity identity(String username) throws SignMeException {
		Identity identity = username == null ? null : service.identities.get(username);
		if (identity == null) {
			throw error("UNKNOWN_IDENTITY", "unknown identity " + username);
		}
		return identity;
	}

	private Process process(String id) throws SignMeException {
		Process process = id == null ? null : service.processes.get(id);
		if (process == null) {
			throw error("UNKNOWN_PROCESS", "unknown signature process " + id);
		}
		return process;
	}

	/**
	 * Registers an unverified person; unless suppressed, the email address then awaits
	 * confirmation (the stand-in sends no mail).
	 */
	public RegisterIdentityResponse registerIdentity(RegisterIdentity request) throws SignMeException {
		check();
		Person person = request.getPerson();
		Identity identity = new Identity(person);
		identity.emailNeedsConfirmation = !request.isSuppressConfirmationEmail();
		if (person.getUsername() == null || service.identities.putIfAbsent(person.getUsername(), identity) != null) {
			throw error("IDENTITY_EXISTS", "username " + person.getUsername() + " not available");
		}
		return new RegisterIdentityResponse();
	}

	public void updateSignatureProcess(String processId, List<ItemToBeProcessed> items) throws SignMeException {
		check();
		Process process = process(processId);
		synchronized (process) {
			if (process.state != SignatureState.REQUESTED) {
				throw error("PROCESS_FINISHED", "signature process " + processId + " is " + process.state);
			}
			process.items.addAll(items);
		}
	}

}
