/*
 * Writes a BECredentialsListResponse as JSON members: the inherited ones, the list of credential
 * IDs run through a per-element mapper, and the next page token.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBECredentialsListResponseSerializer extends PrettyPrintSerializer<BECredentialsListResponse> {

	public PPBECredentialsListResponseSerializer(SimpleModule module) {
		super(module, BECredentialsListResponse.class);
	}
	
	@Override
	protected void serializeMembers(BECredentialsListResponse value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		

		// Each list element is cast to String and handed to a base-class helper with "%" and 3,
		// and that helper's result is what gets written. An element that is not a String makes the
		// cast throw ClassCastException.
		writeFieldList(jgen, "credentialIds", value.getCredentialIds(), id -> createValueObfuscated((String)id, "%",3));
		writeFieldAny(jgen, "nextPageToken", value.getNextPageToken());
	}

}
