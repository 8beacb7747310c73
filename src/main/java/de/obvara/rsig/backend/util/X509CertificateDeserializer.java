/*
 * Reads an X509Certificate back from a JSON string that holds its Base64 encoding, the form
 * X509CertificateSerializer writes.
 */
package de.obvara.rsig.backend.util;

import com.fasterxml.jackson.core.Base64Variants;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class X509CertificateDeserializer extends JsonDeserializer<X509Certificate> {

    @Override
    public Class<X509Certificate> handledType() {
        return X509Certificate.class;
    }

    @Override
    public X509Certificate deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // Decodes with the MIME variant without line feeds, which is Jackson's default and so
        // matches what writeBinary produces.
        byte[] content = p.getBinaryValue(Base64Variants.MIME_NO_LINEFEEDS);
        X509Certificate certificate = null;
        try {
            certificate = X509Certificates.generateCertificate(content);
        } catch (CertificateException e) {
            // Parse errors surface as a mapping exception that carries the parser location. A null
            // parse result is already turned into an exception, so the value returned is never
            // null.
            throw JsonMappingException.from(p, "unable to parse X.509 certificate", e);
        }
        return certificate;
    }
}
