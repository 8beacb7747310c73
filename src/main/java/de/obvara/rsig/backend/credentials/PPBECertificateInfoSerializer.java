/*
 * Writes certificate information as JSON for pretty printing. The inherited members come first,
 * then the status through the general writer and the certificate list through the list writer.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBECertificateInfoSerializer extends PrettyPrintSerializer<BECertificateInfo> {

	public PPBECertificateInfoSerializer(SimpleModule module) {
		super(module, BECertificateInfo.class);
	}

	@Override
	protected void serializeMembers(BECertificateInfo value, JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		writeFieldAny(jgen, "status", value.getStatus());
		// The certificates go through writeFieldList here, not through the per-element X509
		// serializer annotated on the field.
		writeFieldList(jgen, "certificates", value.getCertificates());
	}
}
