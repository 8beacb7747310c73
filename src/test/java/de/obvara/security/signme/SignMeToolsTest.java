/*
 * Checks the stateless helpers in SignMeTools. handleError maps arbitrary failures to the security
 * exception types. Other helpers give signature-type names for levels and formats, look up levels
 * by their short names, and trim item names.
 */
package de.obvara.security.signme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.bdr.signme.api.v2.gen.ErrorInfo;
import de.bdr.signme.api.v2.gen.SignMeException;
import de.obvara.security.common.AuthenticationCanceled;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signme.activity.SignMeApiError;
import de.obvara.security.signme.activity.SignMeGatewayError;
import de.obvara.security.signme.activity.SignerNotExisting;
import de.obvara.security.signme.common.SignMeSealingLevel;
import de.obvara.security.signme.common.SignMeSignatureFormat;
import de.obvara.security.signme.common.SignMeSignatureLevel;
import de.obvara.security.signme.common.SignMeTools;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;

class SignMeToolsTest {

	@Test
	void errorsAreMappedToSecurityExceptions() {
		// An exception already of the security type is unwrapped from its CompletionException and
		// returned as the very same instance.
		CommonSecurityException mapped = new SignerNotExisting("x");
		assertSame(mapped, SignMeTools.handleError(new CompletionException(mapped)));
		// A CancellationException inside the wrapper becomes AuthenticationCanceled.
		assertInstanceOf(AuthenticationCanceled.class, SignMeTools.handleError(new CompletionException(new CancellationException())));

		// With ErrorInfo, the code and text go into the message as "sign-me error E1, bad";
		// without it, the exception's own message goes in parentheses.
		CommonSecurityException api = SignMeTools.handleError(new SignMeException("m", new ErrorInfo("E1", "bad")));
		assertInstanceOf(SignMeApiError.class, api);
		assertEquals("sign-me error E1, bad", api.getMessage());
		assertEquals("sign-me error (plain)", SignMeTools.handleError(new SignMeException("plain")).getMessage());

		// Any other exception becomes SignMeGatewayError, with its message in parentheses after
		// "unexpected problem".
		CommonSecurityException other = SignMeTools.handleError(new IllegalStateException("boom"));
		assertInstanceOf(SignMeGatewayError.class, other);
		assertEquals("unexpected problem (boom)", other.getMessage());
	}

	@Test
	void levelsAndFormatsHaveTheirNames() {
		assertEquals("S_QES_DIG_CMS_BASIC_1", SignMeTools.getSignatureTypeDigest(SignMeSignatureLevel.QUALIFIED));
		assertEquals("S_BAS_DIG_CADES_1",
				SignMeTools.getSignatureTypeDigest(SignMeSignatureLevel.BASIC, SignMeSignatureFormat.CADES));
		// The lookup returns a sealing or a signature level depending on the short name, and null
		// rather than an exception for an unknown name.
		assertSame(SignMeSealingLevel.QUALIFIED_SEAL, SignMeTools.getSignatureLevel("QESEAL"));
		assertSame(SignMeSignatureLevel.ADVANCED, SignMeTools.getSignatureLevel("ADV"));
		assertNull(SignMeTools.getSignatureLevel("QES_1"));
		// Space and slash both become underscores, and length is capped at 80, as the
		// 100-character input shows.
		assertEquals("a_b_c.pdf", SignMeTools.trimItemName("a b/c.pdf"));
		assertEquals(80, SignMeTools.trimItemName("x".repeat(100)).length());
	}

}
