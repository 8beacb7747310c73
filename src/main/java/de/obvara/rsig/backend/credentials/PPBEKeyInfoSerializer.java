/*
 * Writes a BEKeyInfo as JSON members after the inherited ones: status, length and curve as plain
 * values, and the algorithm list.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEKeyInfoSerializer extends PrettyPrintSerializer<BEKeyInfo> {

	public PPBEKeyInfoSerializer(SimpleModule module) {
		super(module, BEKeyInfo.class);
	}
	
	@Override
	protected void serializeMembers(BEKeyInfo value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		
		
		writeFieldAny(jgen, "status", value.getStatus());
		writeFieldAny(jgen, "len", value.getLen());
		writeFieldAny(jgen, "curve", value.getCurve());
		// algo goes through writeFieldList with no element mapper. The credentials list response,
		// by contrast, passes a mapper for each element.
		writeFieldList(jgen, "algo", value.getAlgo());
	}

}
