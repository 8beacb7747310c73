/*
 * Writes a BEInfoResponse as JSON members after the inherited ones. The scalar fields go out
 * through writeFieldAny, and the two lists go out through writeFieldList without element mappers.
 */
package de.obvara.rsig.backend.info;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEInfoResponseSerializer extends PrettyPrintSerializer<BEInfoResponse> {

	public PPBEInfoResponseSerializer(SimpleModule module) {
		super(module, BEInfoResponse.class);
	}
	
	@Override
	protected void serializeMembers(BEInfoResponse value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		
		
		writeFieldAny(jgen, "specs", value.getSpecs());
		writeFieldAny(jgen, "name", value.getName());
		writeFieldAny(jgen, "logo", value.getLogo());
		writeFieldAny(jgen, "region", value.getRegion());
		writeFieldAny(jgen, "lang", value.getLang());
		writeFieldAny(jgen, "description", value.getDescription());
		// authTypes holds BEAuthType enum values. It is written through writeFieldList with no
		// mapper, and so is methods further down.
		writeFieldList(jgen, "authTypes", value.getAuthTypes());
		// The output key oauth2 matches the field name, not the getter getOAuth2.
		writeFieldAny(jgen, "oauth2", value.getOAuth2());
		writeFieldList(jgen, "methods", value.getMethods());
		
	}

}
