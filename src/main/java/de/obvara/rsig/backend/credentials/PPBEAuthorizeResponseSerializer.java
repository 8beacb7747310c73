/*
 * Writes an authorization response as JSON for pretty printing. After the inherited members it
 * writes the activation data through the secret writer and then the expiry through the general
 * writer.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEAuthorizeResponseSerializer
		extends PrettyPrintSerializer<BEAuthorizeResponse> {

	public PPBEAuthorizeResponseSerializer(SimpleModule module) {
		super(module, BEAuthorizeResponse.class);
	}

	@Override
	protected void serializeMembers(BEAuthorizeResponse value, JsonGenerator jgen)
			throws IOException {
		// Runs first so the inherited members come before sad and expiresIn.
		super.serializeMembers(value, jgen);
		writeFieldSecret(jgen, "sad", value.getSad());
		writeFieldAny(jgen, "expiresIn", value.getExpiresIn());
	}
}
