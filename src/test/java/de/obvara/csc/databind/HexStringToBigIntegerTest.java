/*
 * Checks that the nonce of a TimestampRequest is read from a hex string, with digits in either
 * case, stays null when absent, and fails mapping when the string is not hex.
 */
package de.obvara.csc.databind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.obvara.csc.v0.types.signatures.TimestampRequest;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class HexStringToBigIntegerTest {

	private final ObjectMapper mapper = new ObjectMapper();

	@Test
	void timestampNonceIsReadAsHex() throws Exception {
		TimestampRequest request = mapper.readValue("{\"hashAlgo\":\"2.16.840.1.101.3.4.2.1\",\"nonce\":\"1fFF\"}",
				TimestampRequest.class);
		// "1fFF" reads as hex 1fff, that is 8191; the mixed case shows the letters are accepted in
		// either case.
		assertEquals(BigInteger.valueOf(0x1fff), request.getNonce());
		assertNull(mapper.readValue("{}", TimestampRequest.class).getNonce());
		assertThrows(JsonMappingException.class, () -> mapper.readValue("{\"nonce\":\"xyz\"}", TimestampRequest.class));
	}
}
