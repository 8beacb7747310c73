/*
 * Writes a BESignDocRequest as JSON through PrettyPrintSerializer. It emits the base members
 * first, then each request field in a fixed order.
 */
package de.obvara.rsig.backend.signatures;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBESignDocRequestSerializer extends
		PrettyPrintSerializer<BESignDocRequest> {

	public PPBESignDocRequestSerializer(SimpleModule module) {
		super(module, BESignDocRequest.class);
	}

	@Override
	protected void serializeMembers(BESignDocRequest value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		// credentialId and sad come from BESignRequest and use the id and secret helpers. The
		// other single-value fields, enums included, go through writeFieldAny.
		writeFieldId(jgen, "credentialId", value.getCredentialId());
		writeFieldSecret(jgen, "sad", value.getSad());
		writeFieldAny(jgen, "operationMode", value.getOperationMode());
		// clientData is still written, even though the full BESignDocRequest constructor passes
		// null for it.
		writeFieldAny(jgen, "clientData", value.getClientData());
		writeFieldAny(jgen, "validityPeriod", value.getValidityPeriod());
		writeFieldAny(jgen, "requestId", value.getRequestId());
		writeFieldAny(jgen, "lang", value.getLang());
		writeFieldAny(jgen, "numSignatures", value.getNumSignatures());
		writeFieldAny(jgen, "profile", value.getProfile());
		writeFieldAny(jgen, "signatureFormat", value.getSignatureFormat());
		writeFieldAny(jgen, "conformanceLevel", value.getConformanceLevel());
		writeFieldAny(jgen, "signedEnvelopeProperty",
				value.getSignedEnvelopeProperty());
		writeFieldAny(jgen, "policy", value.getPolicy());
		writeFieldAny(jgen, "signaturePolicyId", value.getSignaturePolicyId());
		writeFieldAny(jgen, "responseUri", value.getResponseUri());
		// documents is a list of byte arrays, so it uses writeFieldList. The single
		// documentDigests object goes through writeFieldAny.
		writeFieldList(jgen, "documents", value.getDocuments());
		writeFieldAny(jgen, "documentDigests", value.getDocumentDigests());
	}

}
