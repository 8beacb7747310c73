/*
 * Writes a BETokenRequest as JSON through the PrettyPrintSerializer base, adding the token request
 * fields after whatever members the base emits.
 */
package de.obvara.rsig.backend.oauth2;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBETokenRequestSerializer extends
		PrettyPrintSerializer<BETokenRequest> {

	public PPBETokenRequestSerializer(SimpleModule module) {
		super(module, BETokenRequest.class);
	}

	@Override
	protected void serializeMembers(BETokenRequest value, JsonGenerator jgen)
			throws IOException {
		// The base members are written first, so this class only appends its own fields. Which
		// helper is called sets how each field is rendered: code, refreshToken and clientSecret
		// use writeFieldSecret, clientId uses writeFieldId, and the rest use writeFieldAny.
		super.serializeMembers(value, jgen);
		writeFieldAny(jgen, "grantType", value.getGrantType());
		writeFieldSecret(jgen, "code", value.getCode());
		writeFieldSecret(jgen, "refreshToken", value.getRefreshToken());
		writeFieldId(jgen, "clientId", value.getClientId());
		writeFieldSecret(jgen, "clientSecret", value.getClientSecret());
		writeFieldAny(jgen, "redirectUri", value.getRedirectUri());
	}

}
