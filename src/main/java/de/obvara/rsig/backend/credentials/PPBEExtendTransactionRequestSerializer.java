/*
 * Writes a BEExtendTransactionRequest as JSON members: the inherited ones, then the credential ID
 * and the SAD value.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEExtendTransactionRequestSerializer extends PrettyPrintSerializer<BEExtendTransactionRequest> {

	public PPBEExtendTransactionRequestSerializer(SimpleModule module) {
		super(module, BEExtendTransactionRequest.class);
	}
	
	@Override
	protected void serializeMembers(BEExtendTransactionRequest value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		
		
		writeFieldId(jgen, "credentialId", value.getCredentialId());
		// sad goes through writeFieldSecret instead of writeFieldAny, so the base class's handling
		// for secret fields applies to it.
		writeFieldSecret(jgen, "sad", value.getSad());
	}

}
