/*
 * Writes an authorization request as JSON for pretty printing. It sends the id, list, secret and
 * general fields each through a different base writer, after the inherited members.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEAuthorizeRequestSerializer extends PrettyPrintSerializer<BEAuthorizeRequest> {

	public PPBEAuthorizeRequestSerializer(SimpleModule module) {
		super(module, BEAuthorizeRequest.class);
	}


	@Override
	protected void serializeMembers(BEAuthorizeRequest value, JsonGenerator jgen) throws IOException {
		// Output order follows these calls: inherited members, credentialId, numSignatures, hash,
		// pin, otp, description. The PIN and OTP go through writeFieldSecret, and the hash list
		// goes through writeFieldList.
		super.serializeMembers(value, jgen);
		writeFieldId(jgen, "credentialId", value.getCredentialId());
		writeFieldAny(jgen, "numSignatures", value.getNumSignatures());
		writeFieldList(jgen, "hash", value.getHash());
		writeFieldSecret(jgen, "pin", value.getPin());
		writeFieldSecret(jgen, "otp", value.getOtp());
		writeFieldAny(jgen, "description", value.getDescription());
	}
}
