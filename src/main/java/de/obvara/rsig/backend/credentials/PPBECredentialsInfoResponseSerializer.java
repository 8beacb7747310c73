/*
 * Writes a BECredentialsInfoResponse as JSON members after the inherited ones. It covers the same
 * credential details as the credential info serializer, but with no id and with several keys
 * renamed in the output.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBECredentialsInfoResponseSerializer extends PrettyPrintSerializer<BECredentialsInfoResponse> {

	public PPBECredentialsInfoResponseSerializer(SimpleModule module) {
		super(module, BECredentialsInfoResponse.class);
	}
	
	@Override
	protected void serializeMembers(BECredentialsInfoResponse value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		
		
		writeFieldAny(jgen, "lang", value.getLang());
		writeFieldAny(jgen, "description", value.getDescription());
		// The output keys differ from the getter names here: keyInfo becomes key, certInfo becomes
		// cert, pinInfo becomes PIN, otpInfo becomes OTP and scal becomes SCAL. Every value goes
		// through writeFieldAny.
		writeFieldAny(jgen, "key", value.getKeyInfo());
		writeFieldAny(jgen, "cert", value.getCertInfo());
		writeFieldAny(jgen, "authMode", value.getAuthMode());
		writeFieldAny(jgen, "PIN", value.getPinInfo());
		writeFieldAny(jgen, "OTP", value.getOtpInfo());
		writeFieldAny(jgen, "SCAL", value.getScal());
		writeFieldAny(jgen, "multisign", value.getMultisign());
		
	}

}
