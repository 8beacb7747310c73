/*
 * Writes a BETimestampResponse as JSON through PrettyPrintSerializer, appending the timestamp
 * bytes after the base members.
 */
package de.obvara.rsig.backend.signatures;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBETimestampResponseSerializer extends
		PrettyPrintSerializer<BETimestampResponse> {

	public PPBETimestampResponseSerializer(SimpleModule module) {
		super(module, BETimestampResponse.class);
	}

	@Override
	protected void serializeMembers(BETimestampResponse value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		// The timestamp is a single byte array, so it uses writeFieldAny and not writeFieldList.
		writeFieldAny(jgen, "timestamp", value.getTimestamp());
	}

}
