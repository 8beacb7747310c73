/*
 * Writes a BETimestampRequest as JSON through PrettyPrintSerializer, appending the hash, the
 * algorithm name and the nonce after the base members.
 */
package de.obvara.rsig.backend.signatures;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBETimestampRequestSerializer extends
		PrettyPrintSerializer<BETimestampRequest> {

	public PPBETimestampRequestSerializer(SimpleModule module) {
		super(module, BETimestampRequest.class);
	}

	@Override
	protected void serializeMembers(BETimestampRequest value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		// The single hash is one byte array, so it uses writeFieldAny rather than writeFieldList.
		// clientData is not written here.
		writeFieldAny(jgen, "hash", value.getHash());
		writeFieldAny(jgen, "hashAlgo", value.getHashAlgo());
		writeFieldAny(jgen, "nonce", value.getNonce());
	}

}
