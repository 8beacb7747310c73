/*
 * Starts the server with the mock profile on a random port and checks that the emulated
 * credential, listed among the user's credentials, signs a hash in a way that the first
 * certificate of its chain verifies. The test runs once per CSV row. Each row pairs a sign
 * algorithm and a hash algorithm OID with the JCA digest used to hash the document and the JCA
 * verifier whose digest matches that row.
 */
package de.obvara.csc.application.bdr.signme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

/**
 * The CSC server with the mock backend: the user "alice" has the emulated credential of her
 * keystore besides her sign-me credentials.
 */
@SpringBootTest(classes = MainCscSignMe.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles({ "sign-me", "mock" })
class CscMockServerTest extends CscServerSupport {

	@ParameterizedTest
	@CsvSource({ "1.2.840.113549.1.1.11, 2.16.840.1.101.3.4.2.1, SHA-256, SHA256withRSA",
			"1.2.840.113549.1.1.1, 2.16.840.1.101.3.4.2.3, SHA-512, SHA512withRSA" })
	void theEmulatedCredentialSignsWithTheListedCertificate(String signAlgo, String hashAlgo, String digest, String verifier)
			throws Exception {
		// The credential token that the identify flow returns; it serves as the bearer token for
		// every later call.
		String token = identify("alice");
		assertTrue(((List<?>) post("/v0/credentials/list", token, Map.of()).json().get("credentialIDs")).contains("pkcs1emulated"));
		// Hashed locally with the row's digest. The verifier rehashes the raw document with the
		// same digest, so the signature returned for this hash must cover exactly these bytes.
		byte[] hash = MessageDigest.getInstance(digest).digest("the document".getBytes());
		// The SAD authorizes one signature over this same hash list, which signHash must then be
		// given unchanged.
		String sad = (String) post("/v0/credentials/authorize", token,
				Map.of("credentialID", "pkcs1emulated", "numSignatures", 1, "hash", List.of(hash))).json().get("SAD");
		Map<String, Object> answer = post("/v0/signatures/signHash", token, Map.of("credentialID", "pkcs1emulated",
				"SAD", sad, "hash", List.of(hash), "signAlgo", signAlgo, "hashAlgo", hashAlgo)).json();

		Signature signature = Signature.getInstance(verifier);
		// Index 0 is the credential's own certificate, the first entry of the chain.
		signature.initVerify(certificates("v0", token, "pkcs1emulated").get(0));
		signature.update("the document".getBytes());
		assertTrue(signature.verify(Base64.getDecoder().decode(((List<String>) answer.get("signatures")).get(0))));
		// One hash in the request yields exactly one signature.
		assertEquals(1, ((List<?>) answer.get("signatures")).size());
	}

}
