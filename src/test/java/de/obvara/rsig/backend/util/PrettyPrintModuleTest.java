/*
 * Checks that PrettyPrintModule.format masks secrets in the pretty-printed JSON it produces for
 * logging: pin and otp values become "***" and the access token does not appear, while the other
 * fields stay readable.
 */
package de.obvara.rsig.backend.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.rsig.backend.auth.BELoginResponse;
import de.obvara.rsig.backend.credentials.BEAuthorizeRequest;

import java.util.List;

import org.junit.jupiter.api.Test;

class PrettyPrintModuleTest {

	@Test
	void secretsAreMaskedInThePayloadLog() {
		// By the assertions below, "1234" is the pin and "987654" the otp; "invoice" is a field
		// that must stay readable.
		String json = PrettyPrintModule.format(new BEAuthorizeRequest(null, "cred-1", 1,
				List.of(new byte[32]), "1234", "987654", "invoice", null));
		assertTrue(json.contains("\"pin\" : \"***\""), json);
		assertTrue(json.contains("\"otp\" : \"***\""), json);
		assertFalse(json.contains("1234") || json.contains("987654"), json);
		assertTrue(json.contains("invoice"), json);

		String login = PrettyPrintModule.format(new BELoginResponse("access-xyz", null, 3600));
		// The access token must not appear in any form, while the expiry of 3600 stays visible.
		assertFalse(login.contains("access-xyz"), login);
		assertTrue(login.contains("3600"), login);
	}
}
