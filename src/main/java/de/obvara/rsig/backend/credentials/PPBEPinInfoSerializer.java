/*
 * Writes a BEPinInfo as JSON members after the inherited ones.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEPinInfoSerializer extends PrettyPrintSerializer<BEPinInfo> {

	public PPBEPinInfoSerializer(SimpleModule module) {
		super(module, BEPinInfo.class);
	}
	
	@Override
	protected void serializeMembers(BEPinInfo value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		
		
		// This follows the same presence, format, label and description order as the OTP info
		// serializer, but has no type, id or provider.
		writeFieldAny(jgen, "presence", value.getPresence());
		writeFieldAny(jgen, "format", value.getFormat());
		writeFieldAny(jgen, "label", value.getLabel());
		writeFieldAny(jgen, "description", value.getDescription());
	}

}
