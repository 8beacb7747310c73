/*
 * Writes a BESignHashRequest as JSON through PrettyPrintSerializer, appending the credential, SAD,
 * hashes and algorithm fields after the base members.
 */
package de.obvara.rsig.backend.signatures;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBESignHashRequestSerializer extends
		PrettyPrintSerializer<BESignHashRequest> {

	public PPBESignHashRequestSerializer(SimpleModule module) {
		super(module, BESignHashRequest.class);
	}

	@Override
	protected void serializeMembers(BESignHashRequest value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		// credentialId and sad use the id and secret helpers, as in the document request
		// serializer. Unlike that serializer, this one does not write clientData.
		writeFieldId(jgen, "credentialId", value.getCredentialId());
		writeFieldSecret(jgen, "sad", value.getSad());
		writeFieldList(jgen, "hashes", value.getHashes());
		writeFieldAny(jgen, "hashAlgo", value.getHashAlgo());
		writeFieldAny(jgen, "signAlgo", value.getSignAlgo());
		writeFieldAny(jgen, "signAlgoParams", value.getSignAlgoParams());
	}

}
