package de.obvara.csc.application.bdr.signme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

/**
 * The CSC server with the mock backend: the user "alice" has the emulated credential of her
 * keystore besides her sign-me credentials.
 */
@SpringBootTest(classes = MainCscSignMe.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles({ "sign-me", "mock" })
class CscMockServerTest extends CscServerSupport {

	@Test
	void theEmulatedCredentialSignsWithTheListedCertificate() throws Exception {
		String token = identify("alice");
		assertTrue(((List<?>) post("/v0/credentials/list", token, Map.of()).json().get("credentialIDs")).contains("pkcs1emulated"));
		byte[] hash = sha256("the document");
		String sad = (String) post("/v0/credentials/authorize", token,
				Map.of("credentialID", "pkcs1emulated", "numSignatures", 1, "hash", List.of(hash))).json().get("SAD");
		Map<String, Object> answer = post("/v0/signatures/signHash", token, Map.of("credentialID", "pkcs1emulated",
				"SAD", sad, "hash", List.of(hash), "signAlgo", "1.2.840.113549.1.1.11")).json();

		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(certificates("v0", token, "pkcs1emulated").get(0));
		signature.update("the document".getBytes());
		assertTrue(signature.verify(Base64.getDecoder().decode(((List<String>) answer.get("signatures")).get(0))));
		assertEquals(1, ((List<?>) answer.get("signatures")).size());
	}

}
