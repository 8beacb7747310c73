/*
 * Writes a BESignHashResponse as JSON through PrettyPrintSerializer, appending only the signature
 * list after the base members.
 */
package de.obvara.rsig.backend.signatures;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBESignHashResponseSerializer extends
		PrettyPrintSerializer<BESignHashResponse> {

	public PPBESignHashResponseSerializer(SimpleModule module) {
		super(module, BESignHashResponse.class);
	}

	@Override
	protected void serializeMembers(BESignHashResponse value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		// The signatures are a list of byte arrays, so they go through writeFieldList.
		writeFieldList(jgen, "signatures", value.getSignatures());
	}

}
