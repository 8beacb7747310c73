/*
 * Turns a BECredentialInfo into JSON members for the pretty-print serializer base class. The
 * constructor passes the given Jackson SimpleModule and BECredentialInfo.class to the base class.
 * serializeMembers writes the inherited members first and then the credential's own fields in a
 * fixed order.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBECredentialInfoSerializer extends PrettyPrintSerializer<BECredentialInfo> {

	public PPBECredentialInfoSerializer(SimpleModule module) {
		super(module, BECredentialInfo.class);
	}
	
	@Override
	protected void serializeMembers(BECredentialInfo value, JsonGenerator jgen) throws IOException {
		// The base-class members are written before the credential fields, so they come first in
		// the output object.
		super.serializeMembers(value, jgen);		
		
		// Only the id goes through writeFieldId; every other field uses the generic writeFieldAny,
		// in the order shown.
		writeFieldId(jgen, "id", value.getId());
		writeFieldAny(jgen, "description", value.getDescription());
		writeFieldAny(jgen, "keyInfo", value.getKeyInfo());
		writeFieldAny(jgen, "certInfo", value.getCertInfo());
		writeFieldAny(jgen, "authMode", value.getAuthMode());
		writeFieldAny(jgen, "pinInfo", value.getPinInfo());
		writeFieldAny(jgen, "otpInfo", value.getOtpInfo());
		writeFieldAny(jgen, "scal", value.getScal());
		writeFieldAny(jgen, "multisign", value.getMultisign());
	}

}
