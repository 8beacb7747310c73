/*
 * Writes a BETokenResponse as JSON through the PrettyPrintSerializer base, appending the token
 * fields after the base members.
 */
package de.obvara.rsig.backend.oauth2;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBETokenResponseSerializer extends
		PrettyPrintSerializer<BETokenResponse> {

	public PPBETokenResponseSerializer(SimpleModule module) {
		super(module, BETokenResponse.class);
	}

	@Override
	protected void serializeMembers(BETokenResponse value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		// Both tokens go through writeFieldSecret. The token type enum and expiresIn are plain
		// values, so they use writeFieldAny.
		writeFieldSecret(jgen, "accessToken", value.getAccessToken());
		writeFieldSecret(jgen, "refreshToken", value.getRefreshToken());
		writeFieldAny(jgen, "tokenType", value.getTokenType());
		writeFieldAny(jgen, "expiresIn", value.getExpiresIn());
	}

}
