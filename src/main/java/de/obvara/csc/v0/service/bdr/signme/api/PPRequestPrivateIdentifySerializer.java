/*
 * Jackson serializer for RequestPrivateIdentify, built on the shared pretty-print base, that
 * writes the request's identity fields and callback URL after whatever the base emits; clientData
 * is not written here.
 */
package de.obvara.csc.v0.service.bdr.signme.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPRequestPrivateIdentifySerializer extends
		PrettyPrintSerializer<RequestPrivateIdentify> {

	public PPRequestPrivateIdentifySerializer(SimpleModule module) {
		super(module, RequestPrivateIdentify.class);
	}

	@Override
	protected void serializeMembers(RequestPrivateIdentify value,
			JsonGenerator jgen) throws IOException {
		// The base output comes first, and the order of the calls below sets the field order in
		// the generated JSON.
		super.serializeMembers(value, jgen);
		writeFieldId(jgen, "userName", value.getUserName());
		writeFieldId(jgen, "accountId", value.getAccountId());
		writeFieldId(jgen, "clientId", value.getClientId());
		writeFieldAny(jgen, "callbackUrl", value.getCallbackUrl());
	}

}
