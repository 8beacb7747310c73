/*
 * Writes a BECredentialsListRequest as JSON members: the inherited ones, then the user ID and the
 * paging parameters.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBECredentialsListRequestSerializer extends PrettyPrintSerializer<BECredentialsListRequest> {

	public PPBECredentialsListRequestSerializer(SimpleModule module) {
		super(module, BECredentialsListRequest.class);
	}
	
	@Override
	protected void serializeMembers(BECredentialsListRequest value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		

		// userId is the only member here written through writeFieldPersonal, so it gets that
		// helper's handling. maxResults and pageToken go out through writeFieldAny.
		writeFieldPersonal(jgen, "userId", value.getUserId());
		writeFieldAny(jgen, "maxResults", value.getMaxResults());
		writeFieldAny(jgen, "pageToken", value.getPageToken());
	}

}
