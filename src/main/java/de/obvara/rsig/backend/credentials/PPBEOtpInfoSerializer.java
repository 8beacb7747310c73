/*
 * Writes a BEOtpInfo as JSON members after the inherited ones, in a fixed order from presence to
 * provider.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEOtpInfoSerializer extends PrettyPrintSerializer<BEOtpInfo> {

	public PPBEOtpInfoSerializer(SimpleModule module) {
		super(module, BEOtpInfo.class);
	}
	
	@Override
	protected void serializeMembers(BEOtpInfo value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		
		
		// Every field here, including id, goes through writeFieldAny; none uses writeFieldId. The
		// order is presence, type, format, label, description, id, provider.
		writeFieldAny(jgen, "presence", value.getPresence());
		writeFieldAny(jgen, "type", value.getType());
		writeFieldAny(jgen, "format", value.getFormat());
		writeFieldAny(jgen, "label", value.getLabel());
		writeFieldAny(jgen, "description", value.getDescription());
		writeFieldAny(jgen, "id", value.getId());
		writeFieldAny(jgen, "provider", value.getProvider());
	}

}
