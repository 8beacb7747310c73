/*
 * Jackson serializer for RequestPrivateSign that adds the credential id, the list of hashes and
 * the callback URL after the members the pretty-print base writes.
 */
package de.obvara.csc.v0.service.bdr.signme.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPRequestPrivateSignSerializer extends
		PrettyPrintSerializer<RequestPrivateSign> {

	public PPRequestPrivateSignSerializer(SimpleModule module) {
		super(module, RequestPrivateSign.class);
	}

	@Override
	protected void serializeMembers(RequestPrivateSign value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		writeFieldId(jgen, "credentialId", value.getCredentialId());
		// The hashes are a list of byte arrays, so they go through the list helper instead of the
		// single-value writers used for the other two fields.
		writeFieldList(jgen, "hashes", value.getHashes());
		writeFieldAny(jgen, "callbackUrl", value.getCallbackUrl());
	}

}
