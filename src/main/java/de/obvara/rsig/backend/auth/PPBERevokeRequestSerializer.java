/*
 * Writes a revoke request as JSON for pretty printing. The inherited members come first, then the
 * token type hint through the general writer and the token through the secret writer.
 */
package de.obvara.rsig.backend.auth;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBERevokeRequestSerializer extends PrettyPrintSerializer<BERevokeRequest> {

	public PPBERevokeRequestSerializer(SimpleModule module) {
		super(module, BERevokeRequest.class);
	}

	@Override
	protected void serializeMembers(BERevokeRequest value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		writeFieldAny(jgen, "tokenTypeHint", value.getTokenTypeHint());
		// The token is first passed through createValueSecret, and that result is what
		// writeFieldSecret receives.
		writeFieldSecret(jgen, "token", createValueSecret(value.getToken()));
	}
}
