/*
 * Writes an X509Certificate as one JSON Base64 string of its encoded form, which
 * X509CertificateDeserializer can read back.
 */
package de.obvara.rsig.backend.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class X509CertificateSerializer extends JsonSerializer<X509Certificate> {

    @Override
    public Class<X509Certificate> handledType() {
        return X509Certificate.class;
    }

    @Override
    public void serialize(
            X509Certificate value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        byte[] encoded;
        try {
            // An encoding failure is rethrown as a mapping exception, so Jackson reports it with
            // the generator context.
            encoded = value.getEncoded();
        } catch (CertificateEncodingException e) {
            throw JsonMappingException.from(gen, "failed to encode X.509 certificate", e);
        }
        // Uses the generator's default Base64 variant, which the deserializer names explicitly
        // when decoding.
        gen.writeBinary(encoded);
    }
}
