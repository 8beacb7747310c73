/*
 * Writes a BEInfoRequest as JSON members: the inherited ones plus the language.
 */
package de.obvara.rsig.backend.info;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEInfoRequestSerializer extends PrettyPrintSerializer<BEInfoRequest> {

	public PPBEInfoRequestSerializer(SimpleModule module) {
		super(module, BEInfoRequest.class);
	}
	
	@Override
	protected void serializeMembers(BEInfoRequest value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		
		
		// lang is null when the request came from the one-argument constructor. How that null
		// appears in the output is up to writeFieldAny.
		writeFieldAny(jgen, "lang", value.getLang());
	}

}
