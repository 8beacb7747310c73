/*
 * Drives the portal-guarded signing activity end to end against a signing service at localhost. A
 * partner session is logged in once and shared. Each test builds an activity for a fresh user and
 * moves it through registration and verification by sending GET requests to the interaction URLs.
 * It then prepares, updates and consents to one SHA-256 hash, and checks the returned signature
 * against the first certificate in the activity's path. Two variants replace the consent step: a
 * qualified seal authorized by a partner challenge signature, and a cancelled consent; an API
 * registration without a confirmed email is also checked.
 */
package de.obvara.security.signme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bdr.signme.api.v2.ApiSession;
import de.bdr.signme.api.v2.ECDSAChallengeSigner;
import de.bdr.signme.api.v2.SignMeApiV2Client;
import de.obvara.security.common.AuthenticationCanceled;
import de.obvara.security.signature.common.SignatureTask;
import de.obvara.security.signme.activity.SignMeApiRegistrationActivity;
import de.obvara.security.signme.activity.SignMePortalGuardedSignActivity;
import de.obvara.security.signme.activity.SignerStatusInsufficient;
import de.obvara.security.signme.common.PartnerAccess;
import de.obvara.security.signme.common.SignMeSealingLevel;
import de.obvara.security.signme.common.SignMeSignatureLevel;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.activity.IInteraction;
import de.obvara.tools.crypto.Secret;

import java.math.BigInteger;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletionException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sign-me activities against the sign-me stand-in; the user's visits of its pages are GETs.
 */
class SignMeActivitiesTest {

	/**
	 * Set once by login and reused by every activity built in this class, and by the API
	 * registration test.
	 */
	private static ApiSession session;

	@BeforeAll
	static void login() throws Exception {
		// The same role, user and password are also set on the access object below.
		System.setProperty("signme.partnerRole", "PARTNER");
		System.setProperty("signme.partnerUser", "partner");
		System.setProperty("signme.partnerPassword", "secret");
		PartnerAccess access = new PartnerAccess();
		access.setSignMeApi(SignMeApiV2Client.get("http://localhost/signme-test", null, null));
		access.setPartnerRole("PARTNER");
		access.setPartnerUser("partner");
		access.setPartnerPassword(Secret.hide("secret".toCharArray()));
		// login runs after all setters, so getApiSession on the next line returns the session it
		// established.
		access.login();
		session = access.getApiSession();
	}

	/**
	 * The user's choice on the page: the redirect back.
	 */
	private static String visit(String url, String outcome) throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(url + (url.contains("?") ? "&" : "?") + "outcome=" + outcome)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(302, response.statusCode());
		// get() throws NoSuchElementException when the header is missing, which fails the calling
		// test.
		return response.headers().firstValue("Location").get();
	}

	private static SignMePortalGuardedSignActivity<?> activity(String username) {
		SignMePortalGuardedSignActivity<?> activity = new SignMePortalGuardedSignActivity<>();
		activity.setSession(session);
		activity.setUsername(username);
		activity.setSignatureLevel(SignMeSignatureLevel.QUALIFIED);
		activity.setRedirectUriProvider(() -> URI.create("http://localhost/resume"));
		activity.setRedirectParamValue("k1");
		return activity;
	}

	/**
	 * A random address gives each call a user that is not yet registered, so tests never share an
	 * account and the first assertion holds.
	 */
	private static SignMePortalGuardedSignActivity<?> verifiedUser() throws Exception {
		SignMePortalGuardedSignActivity<?> activity = activity(UUID.randomUUID() + "@example.org");
		assertFalse(activity.isRegistered());
		// Each interaction is entered before its URL is read and visited, and completed only after
		// the visit; the status assertions that follow rely on that order.
		IInteraction<Void, Void> registration = activity.enterRegistrationInteraction();
		assertEquals("http://localhost/resume?state=k1&outcome=ok", visit(activity.getRegistrationInteractionUrl(), "ok"));
		registration.complete(null);
		assertTrue(activity.isRegistered());
		assertFalse(activity.isVerified());
		IInteraction<Void, Void> verification = activity.enterVerificationInteraction();
		visit(activity.getVerificationInteractionUrl(), "ok");
		verification.complete(null);
		assertTrue(activity.isVerified());
		return activity;
	}

	/**
	 * Runs the signing steps in order: signPrepare, then signUpdate with one task holding the
	 * SHA-256 digest of data, then enterConsentInteraction, whose interaction the caller settles
	 * by visit and complete, by cancel, or by joining its stage.
	 */
	private static IInteraction<Void, Void> consent(SignMePortalGuardedSignActivity<?> activity, byte[] data)
			throws Exception {
		activity.signPrepare();
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
		activity.signUpdate(List.of(new SignatureTask("doc 1.pdf", new SignatureTask.ToBeSignedData(hash))));
		return activity.enterConsentInteraction();
	}

	@Test
	void aNewUserRegistersAndVerifiesUntilSigningIsPossible() throws Exception {
		SignMePortalGuardedSignActivity<?> activity = verifiedUser();
		assertTrue(activity.getSignerStatus().isSigningPossible());
	}

	@Test
	void aConsentedSignatureVerifiesWithTheTokenCertificate() throws Exception {
		SignMePortalGuardedSignActivity<?> activity = verifiedUser();
		byte[] data = "the document".getBytes();
		IInteraction<Void, Void> consent = consent(activity, data);
		assertEquals("http://localhost/resume?state=k1&outcome=ok", visit(activity.getConsentInteractionUrl(), "ok"));
		consent.complete(null);
		// The check runs over the raw data rather than the digest, because SHA256withRSA/PSS
		// hashes its input itself.
		assertTrue(verifies(activity, data));
	}

	@Test
	void aSealIsAuthorizedByThePartnersChallengeSignature(@TempDir Path dir) throws Exception {
		SignMePortalGuardedSignActivity<?> activity = verifiedUser();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		KeyPair sidtk = generator.generateKeyPair();
		X500Name name = new X500Name("CN=SIDTK");
		Path certificate = dir.resolve("sidtk.cer");
		// Self-signed certificate, valid for one day (86400000 ms) from now, written in its DER
		// encoding.
		Files.write(certificate, new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
				new Date(System.currentTimeMillis() + 86400000L), name, sidtk.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withECDSA").build(sidtk.getPrivate())).getEncoded());
		// The property name carries the username, so each random user gets an entry of its own
		// pointing at the certificate file.
		System.setProperty("signme.sidtk." + activity.getUsername(), certificate.toString());
		activity.setSignatureLevel(SignMeSealingLevel.QUALIFIED_SEAL);
		activity.setChallengeSigner(new ECDSAChallengeSigner(sidtk.getPrivate()));

		byte[] data = "the invoice".getBytes();
		// No page is visited here: the stage is joined directly, with the challenge signer set
		// above standing in for the user's consent, and checkSignatureProcessState is called
		// before the signature is read.
		consent(activity, data).getStage().toCompletableFuture().join();
		activity.checkSignatureProcessState();
		assertTrue(verifies(activity, data));
	}

	/**
	 * Verifies with RSASSA-PSS over SHA-256 through Bouncy Castle, using the first certificate of
	 * the activity's path as the key and the raw signature extracted from the activity's first
	 * result. The seal test and the signature test both use it.
	 */
	private static boolean verifies(SignMePortalGuardedSignActivity<?> activity, byte[] data) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA/PSS", new BouncyCastleProvider());
		signature.initVerify(activity.getCertificatePath()[0].toJavaCertificate());
		signature.update(data);
		return signature.verify(SignMeTools.extractSignature(activity.get().get(0)));
	}

	@Test
	void aCancelledConsentEndsInAuthenticationCanceled() throws Exception {
		SignMePortalGuardedSignActivity<?> activity = verifiedUser();
		IInteraction<Void, Void> consent = consent(activity, new byte[] { 1 });
		assertEquals("http://localhost/resume?state=k1&outcome=cancel",
				visit(activity.getConsentInteractionUrl(), "cancel"));
		// cancel follows the cancel visit; get then throws AuthenticationCanceled instead of
		// returning results.
		consent.cancel();
		assertThrows(AuthenticationCanceled.class, activity::get);
	}

	@Test
	void anUnconfirmedEmailIsAnInsufficientStatusForBasicSignatures() throws Exception {
		SignMeApiRegistrationActivity<?> registration = new SignMeApiRegistrationActivity<>();
		registration.setSession(session);
		registration.setUsername("ann-" + UUID.randomUUID());
		registration.getProperties().setPassword("pw");
		registration.getProperties().setFamilynames("Muster");
		registration.getProperties().setGivennames("Ann");
		registration.getProperties().setEmail("ann@example.org");
		registration.getProperties().setMobilePhoneNumber("+49 170 0000000");
		// The confirmation email is not suppressed and is never confirmed, so the account's email
		// stays unconfirmed for the BASIC check below.
		registration.setSuppressConfirmationEmail(false);
		registration.doRegistration();
		assertTrue(registration.isDone());

		SignMePortalGuardedSignActivity<?> activity = activity(registration.getUsername());
		activity.setSignatureLevel(SignMeSignatureLevel.BASIC);
		// The failure arrives through the stage: join wraps it in CompletionException, and its
		// cause must be SignerStatusInsufficient.
		CompletionException e = assertThrows(CompletionException.class,
				() -> activity.enterVerificationInteraction().getStage().toCompletableFuture().join());
		assertInstanceOf(SignerStatusInsufficient.class, e.getCause());
	}

}
