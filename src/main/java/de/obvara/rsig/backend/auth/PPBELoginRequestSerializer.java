/*
 * Writes a login request as JSON for pretty printing. The inherited members come first, then the
 * refresh token through the secret writer and the remember-me flag through the general writer.
 */
package de.obvara.rsig.backend.auth;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBELoginRequestSerializer extends PrettyPrintSerializer<BELoginRequest> {

	public PPBELoginRequestSerializer(SimpleModule module) {
		super(module, BELoginRequest.class);
	}

	@Override
	protected void serializeMembers(BELoginRequest value, JsonGenerator jgen)
			throws IOException {
		// Runs first so the inherited members come before the login fields in the output.
		super.serializeMembers(value, jgen);
		writeFieldSecret(jgen, "refreshToken", value.getRefreshToken());
		writeFieldAny(jgen, "rememberMe", value.isRememberMe());
	}
}
