/*
 * Renders an X509Certificate as a readable JSON object of descriptive fields for logging. Serial
 * number and subject keep only their first and last character around "...", so "CN=Test" becomes
 * "C...t".
 */
package de.obvara.rsig.backend.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.security.cert.X509Certificate;

public class PPX509CertificateSerializer extends PrettyPrintSerializer<X509Certificate> {

    public PPX509CertificateSerializer(SimpleModule module) {
        super(module, X509Certificate.class);
    }

    @Override
    protected void serializeMembers(X509Certificate value, JsonGenerator jgen) throws IOException {
        // Null values, such as absent signature parameters, are skipped. An exception thrown here
        // is caught by the base serialize, which then adds an "error" field before closing the
        // object.
        super.serializeMembers(value, jgen);
        writeFieldAny(jgen, "issuer", StringTools.safeString(value.getIssuerX500Principal()));
        writeFieldAny(jgen, "notAfter", value.getNotAfter());
        writeFieldAny(jgen, "notBefore", value.getNotBefore());
        writeFieldPersonal(jgen, "serialNumber", StringTools.safeString(value.getSerialNumber()));
        writeFieldAny(jgen, "sigAlgOID", value.getSigAlgOID());
        writeFieldAny(jgen, "sigAlgParams", value.getSigAlgParams());
        writeFieldPersonal(jgen, "subject", StringTools.safeString(value.getSubjectX500Principal()));
        writeFieldAny(jgen, "version", value.getVersion());
    }
}
