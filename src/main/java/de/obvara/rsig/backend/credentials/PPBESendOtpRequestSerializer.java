/*
 * Writes a BESendOtpRequest as JSON members: the inherited ones plus the credential ID.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBESendOtpRequestSerializer extends PrettyPrintSerializer<BESendOtpRequest> {

	public PPBESendOtpRequestSerializer(SimpleModule module) {
		super(module, BESendOtpRequest.class);
	}
	
	@Override
	protected void serializeMembers(BESendOtpRequest value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		
		// This is written through writeFieldId, the same path the other credential ID fields use.
		writeFieldId(jgen, "credentialId", value.getCredentialId());
	}

}
