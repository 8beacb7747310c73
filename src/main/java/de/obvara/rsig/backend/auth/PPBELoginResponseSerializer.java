/*
 * Writes a login response as JSON for pretty printing. After the inherited members, both tokens go
 * through the secret writer and the expiry goes through the general writer, in that order.
 */
package de.obvara.rsig.backend.auth;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBELoginResponseSerializer extends PrettyPrintSerializer<BELoginResponse> {

	public PPBELoginResponseSerializer(SimpleModule module) {
		super(module, BELoginResponse.class);
	}

	@Override
	protected void serializeMembers(BELoginResponse value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		// The access and refresh tokens use writeFieldSecret rather than writeFieldAny, keeping
		// them on the same path as the other secret fields.
		writeFieldSecret(jgen, "accessToken", value.getAccessToken());
		writeFieldSecret(jgen, "refreshToken", value.getRefreshToken());
		writeFieldAny(jgen, "expiresIn", value.getExpiresIn());
	}
}
