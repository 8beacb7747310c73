/*
 * Writes BEDocumentDigests as JSON through PrettyPrintSerializer, appending the digests and the
 * algorithm OID after the base members.
 */
package de.obvara.rsig.backend.signatures;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEDocumentDigestSerializer extends
		PrettyPrintSerializer<BEDocumentDigests> {

	public PPBEDocumentDigestSerializer(SimpleModule module) {
		super(module, BEDocumentDigests.class);
	}

	@Override
	protected void serializeMembers(BEDocumentDigests value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		// The hashes are a list of byte arrays, so they use writeFieldList, while the OID string
		// uses writeFieldAny. The hashes are written before the OID.
		writeFieldList(jgen, "hashes", value.getHashes());
		writeFieldAny(jgen, "hashAlgorithmOid", value.getHashAlgorithmOid());
	}

}
