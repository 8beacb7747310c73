/*
 * Writes a BESignDocResponse as JSON through PrettyPrintSerializer, appending the response id and
 * both signature lists after the base members.
 */
package de.obvara.rsig.backend.signatures;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBESignDocResponseSerializer extends
		PrettyPrintSerializer<BESignDocResponse> {

	public PPBESignDocResponseSerializer(SimpleModule module) {
		super(module, BESignDocResponse.class);
	}

	@Override
	protected void serializeMembers(BESignDocResponse value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		writeFieldAny(jgen, "responseId", value.getResponseId());
		// Both signature lists use writeFieldList, enveloped before detached, in the same order as
		// the constructor's arguments.
		writeFieldList(jgen, "envelopedSignatures",
				value.getEnvelopedSignatures());
		writeFieldList(jgen, "detachedSignatures", value.getDetachedSignatures());
	}

}
