/*
 * Drives the server over HTTP with the plain backend profile. It covers info, login and revoke,
 * the OAuth2 code flow, the credential list, info and authorize calls, signHash with the SAD of
 * the sign flow, the identify and resume conversation, and the error answers. Most checks run for
 * both v0 and v1. A single identified user and its credential token are shared across the class,
 * because identifying means walking through the backend's pages.
 */
package de.obvara.csc.application.bdr.signme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

/**
 * The CSC server with the plain sign-me backend, against the sign-me stand-in, through HTTP.
 */
@SpringBootTest(classes = MainCscSignMe.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("sign-me")
class CscServerTest extends CscServerSupport {

	/**
	 * Static so that it outlives JUnit's per-test instances; the tests of the class share this one
	 * identified user.
	 */
	private static String token;

	@BeforeEach
	void identified() throws Exception {
		// Only the first test pays for the identify flow. The random user name makes each run
		// register a fresh user.
		if (token == null) {
			token = identify(UUID.randomUUID() + "@example.org");
		}
	}

	/**
	 * The response body serves as the failure message, so a wrong status shows what the server
	 * answered; every error must carry both an error code and a description.
	 */
	private static void assertError(int status, String error, Answer answer) {
		assertEquals(status, answer.status(), answer.json().toString());
		assertEquals(error, answer.json().get("error"));
		assertNotNull(answer.json().get("error_description"));
	}

	@Test
	void infoNamesTheServiceAndItsAuthorizationServer() throws Exception {
		Map<String, Object> info = post("/v0/info", null, Map.of()).json();
		assertEquals("CSC sign-me", info.get("name"));
		// The authorization URL comes out with the random port of this run, so the server builds
		// it from its own address.
		assertEquals(url("/authorization/api/rest/oauth2/authorize"), info.get("oauth2"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "v0", "v1" })
	void basicLoginIsRefusedAndRevokeNotImplemented(String version) throws Exception {
		// The value contains a space, so post sends it unchanged instead of adding a "Bearer "
		// prefix.
		String basic = "Basic " + Base64.getEncoder().encodeToString("user:password".getBytes());
		assertError(401, "access_denied", post("/" + version + "/auth/login", basic, Map.of()));
		// Refused with 503 even with a valid token and a well-formed body.
		assertError(503, "not_implemented", post("/" + version + "/auth/revoke", token, Map.of("token", token)));
	}

	/**
	 * The browser goes from the authorization server's page through the sign-me pages back to the
	 * client with a code, which the client exchanges once for a bearer token.
	 */
	@Test
	void anAuthorizationCodeGivesABearerToken() throws Exception {
		// The login hint names a fresh random user, and the state "s1" must come back unchanged on
		// the final redirect.
		String location = url("/authorization/api/rest/oauth2/authorize?response_type=code&client_id=csc-client&state=s1"
				+ "&redirect_uri=" + BACK + "&login_hint=" + UUID.randomUUID() + "@example.org");
		// get does not follow redirects, so the loop follows them by hand. A page under "/signme/"
		// is answered with "ok", while any other hop just takes its Location header. The loop ends
		// once the browser is sent to the client's callback.
		while (!location.startsWith(BACK)) {
			location = location.contains("/signme/") ? visit(location, "ok")
					: get(location).headers().firstValue("Location").get();
		}
		assertEquals("s1", query(location, "state"));
		Map<String, Object> request = Map.of("grant_type", "authorization_code", "code", query(location, "code"),
				"client_id", "csc-client", "client_secret", "csc-secret", "redirect_uri", BACK);
		Answer answer = post("/v0/oauth2/token", null, request);
		assertEquals("Bearer", answer.json().get("token_type"));
		assertEquals(200, post("/v0/credentials/list", (String) answer.json().get("access_token"), Map.of()).status());
		// The same code a second time is refused with 401, so each code can be exchanged only
		// once.
		assertError(401, "access_denied", post("/v0/oauth2/token", null, request));
	}

	@ParameterizedTest
	@ValueSource(strings = { "v0", "v1" })
	void theCredentialsAreTheSignatureLevelsOfTheUsersSignMeTokens(String version) throws Exception {
		// The order matters: the list must be exactly BAS, ADV, QES.
		assertEquals(List.of("BAS", "ADV", "QES"), post("/" + version + "/credentials/list", token, Map.of()).json().get("credentialIDs"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "v0", "v1" })
	void theInfoHasTheChainOfTheTokenCertificate(String version) throws Exception {
		// The chain holds two certificates, the token certificate first.
		assertEquals(2, certificates(version, token, "QES").size());
		// Even without the certInfo flags, the answer names the key algorithm.
		Map<String, Object> info = post("/" + version + "/credentials/info", token, Map.of("credentialID", "QES")).json();
		assertEquals(List.of("1.2.840.113549.1.1.10"), ((Map<?, ?>) info.get("key")).get("algo"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "v0", "v1" })
	void authorizeGivesASad(String version) throws Exception {
		// authorize without any hash still answers with a SAD.
		Answer answer = post("/" + version + "/credentials/authorize", token, Map.of("credentialID", "ADV", "numSignatures", 1));
		assertEquals(200, answer.status());
		assertNotNull(answer.json().get("SAD"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "v0", "v1" })
	void sendOtpDoesNothingAndExtendTransactionIsNotImplemented(String version) throws Exception {
		assertEquals(204, post("/" + version + "/credentials/sendOTP", token, Map.of("credentialID", "QES")).status());
		assertError(503, "not_implemented", post("/" + version + "/credentials/extendTransaction", token,
				Map.of("credentialID", "QES", "SAD", "sad")));
	}

	/**
	 * The sign flow leads the signer to the consent page and ends in the SAD with which signHash
	 * answers the signature of the sign-me signature process.
	 */
	@Test
	void theSadOfTheSignersConsentGivesTheSignatures() throws Exception {
		byte[] hash = sha256("the document");
		// The sign flow takes the credential token as credentialId, not a credential name such as
		// "QES".
		Map<String, Object> sign = post("/v0/private/sign-me/sign", null,
				Map.of("credentialId", token, "hashes", List.of(hash), "callbackUrl", BACK)).json();
		assertTrue(((String) sign.get("url")).contains("/signme/"));
		// Walking through the consent pages yields the SAD as the flow's result value.
		String sad = (String) result(consent(sign));
		Map<String, Object> request = Map.of("credentialID", "QES", "SAD", sad, "hash", List.of(hash), "signAlgo", "1.2.840.113549.1.1.10");
		List<String> signatures = (List<String>) post("/v0/signatures/signHash", token, request).json().get("signatures");

		// PSS is verified with the BouncyCastle provider. The verifier is fed the raw document and
		// hashes it itself with SHA-256, matching the hash that was signed.
		Signature signature = Signature.getInstance("SHA256withRSA/PSS", new BouncyCastleProvider());
		signature.initVerify(certificates("v0", token, "QES").get(0));
		signature.update("the document".getBytes());
		assertTrue(signature.verify(Base64.getDecoder().decode(signatures.get(0))));

		// The SAD is bound to the consented hash, so a different hash is refused.
		assertError(400, "invalid_request", post("/v0/signatures/signHash", token, Map.of("credentialID", "QES", "SAD", sad,
				"hash", List.of(sha256("another document")), "signAlgo", "1.2.840.113549.1.1.10")));
		// The SAD is also bound to its credential, so reusing it for ADV is refused.
		assertError(400, "invalid_request", post("/v0/signatures/signHash", token, Map.of("credentialID", "ADV", "SAD", sad,
				"hash", List.of(hash), "signAlgo", "1.2.840.113549.1.1.10")));
	}

	@Test
	void theSadOfAuthorizeHasNoConsentOfTheSigner() throws Exception {
		// A SAD from authorize carries no signer consent, so signHash refuses it, unlike the SAD
		// that the sign flow ends in.
		String sad = (String) post("/v0/credentials/authorize", token, Map.of("credentialID", "QES", "numSignatures", 1)).json().get("SAD");
		assertError(400, "invalid_request", post("/v0/signatures/signHash", token, Map.of("credentialID", "QES", "SAD", sad,
				"hash", List.of(sha256("the document")), "signAlgo", "1.2.840.113549.1.1.10")));
	}

	@Test
	void timestampIsNotImplemented() throws Exception {
		// The hash is a raw byte array, which Jackson writes as Base64; the refusal comes
		// regardless.
		assertError(503, "not_implemented", post("/v0/signatures/timestamp", token,
				Map.of("hash", sha256("data"), "hashAlgo", "2.16.840.1.101.3.4.2.1")));
	}

	/**
	 * A new user registers and verifies on the sign-me pages; each return resumes the flow once.
	 */
	@Test
	void identifyLeadsANewUserThroughRegistrationAndVerification() throws Exception {
		Map<String, Object> stage = post("/v0/private/sign-me/identify", null,
				Map.of("userName", UUID.randomUUID() + "@example.org", "callbackUrl", BACK, "clientData", "c1")).json();
		// The first stage is a redirect to a page, and the clientData is echoed back unchanged.
		assertEquals("urn:obvara:names:conversation:1.0:schemes:HttpRedirect", stage.get("scheme"));
		assertEquals("c1", stage.get("clientData"));
		String back = visit((String) stage.get("url"), "ok");
		// The browser comes back to the callback URL with the conversation state as a query
		// parameter.
		assertTrue(back.startsWith(BACK + "?state="));
		Map<String, Object> resume = Map.of("state", query(back, "state"), "outcome", "ok");
		stage = post("/v0/private/sign-me/resume", null, resume).json();
		assertTrue(((String) stage.get("url")).contains("/signme/"));
		// Replaying the same state and outcome is refused, so each state resumes the flow only
		// once.
		assertError(400, "invalid_request", post("/v0/private/sign-me/resume", null, resume));
		// consent answers the remaining pages; the final stage carries the credential token as its
		// result.
		stage = consent(stage);
		assertEquals("urn:obvara:names:conversation:1.0:schemes:Result", stage.get("scheme"));
		assertEquals(200, post("/v0/credentials/list", (String) result(stage), Map.of()).status());
	}

	/**
	 * Without a callback URL the browser comes back to the server, which sends it on.
	 */
	@Test
	void theBrowsersResumeRedirectsToTheNextPage() throws Exception {
		// No callbackUrl, so the backend sends the browser back to the server's own resume
		// endpoint.
		Map<String, Object> stage = post("/v0/private/sign-me/identify", null, Map.of("userName", UUID.randomUUID() + "@example.org")).json();
		String back = visit((String) stage.get("url"), "ok");
		assertTrue(back.startsWith(url("/v0/private/sign-me/resume?state=")));
		HttpResponse<String> response = get(back);
		// The server answers the resume with 303 to the next page instead of a JSON stage.
		assertEquals(303, response.statusCode());
		// After the last page the resume answers in plain text that the conversation has finished.
		response = get(visit(response.headers().firstValue("Location").get(), "ok"));
		assertEquals("resume has finished with final result", response.body());
		// The first state has already been used, so resuming with it again fails.
		assertEquals("resume has failed", get(back).body());
	}

	@Test
	void aCancelOnTheConsentPageEndsTheSignFlow() throws Exception {
		Map<String, Object> sign = post("/v0/private/sign-me/sign", null,
				Map.of("credentialId", token, "hashes", List.of(sha256("doc")), "callbackUrl", BACK)).json();
		// The cancel outcome is passed on to the resume, which ends the flow instead of leading to
		// another page.
		String back = visit((String) sign.get("url"), "cancel");
		Map<String, Object> stage = post("/v0/private/sign-me/resume", null, Map.of("state", query(back, "state"), "outcome", "cancel")).json();
		assertEquals("urn:obvara:names:conversation:1.0:schemes:Cancel", stage.get("scheme"));
	}

	@Test
	void errorsAreCscErrorResponses() throws Exception {
		// A missing or unknown token is answered the same way, with 401 and expired_token.
		assertError(401, "expired_token", post("/v0/credentials/list", null, Map.of()));
		assertError(401, "expired_token", post("/v0/credentials/list", "not-a-token", Map.of()));
		assertError(400, "invalid_request", post("/v0/credentials/info", token, Map.of("credentialID", "unknown")));
		// A string body is sent as it is, so this posts truncated JSON.
		assertError(400, "invalid_request", post("/v0/credentials/list", token, "{\"userID\":"));
		// An empty hash list makes the sign flow's request invalid.
		assertError(400, "invalid_request", post("/v0/private/sign-me/sign", null, Map.of("credentialId", "QES", "hashes", List.of())));
	}

}
