/*
 * Writes a BECredentialsInfoRequest as JSON members. The inherited members come first, followed by
 * the credential ID, language, client data and certificate option.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBECredentialsInfoRequestSerializer extends PrettyPrintSerializer<BECredentialsInfoRequest> {

	public PPBECredentialsInfoRequestSerializer(SimpleModule module) {
		super(module, BECredentialsInfoRequest.class);
	}
	
	@Override
	protected void serializeMembers(BECredentialsInfoRequest value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		
		// The credential ID uses writeFieldId, as the id does in the credential info serializer.
		// The output key certificateOptions is plural even though the getter is
		// getCertificateOption.
		writeFieldId(jgen, "credentialId", value.getCredentialId());
		writeFieldAny(jgen, "lang", value.getLang());
		writeFieldAny(jgen, "clientData", value.getClientData());
		writeFieldAny(jgen, "certificateOptions", value.getCertificateOption());
	}

}
