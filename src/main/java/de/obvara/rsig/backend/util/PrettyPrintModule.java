/*
 * Builds a Jackson module that swaps in readable, size-limited serializers for the backend's
 * request, response and certificate types, plus a shared indented mapper that uses it. Callers
 * pass any object to format and get a JSON string for logging, and types without a registered
 * serializer fall back to Jackson's default handling. Each serializer receives the module itself
 * when it is constructed.
 */
package de.obvara.rsig.backend.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.auth.PPBELoginRequestSerializer;
import de.obvara.rsig.backend.auth.PPBELoginResponseSerializer;
import de.obvara.rsig.backend.auth.PPBERevokeRequestSerializer;
import de.obvara.rsig.backend.credentials.PPBEAuthorizeRequestSerializer;
import de.obvara.rsig.backend.credentials.PPBEAuthorizeResponseSerializer;
import de.obvara.rsig.backend.credentials.PPBECertificateInfoSerializer;
import de.obvara.rsig.backend.credentials.PPBECredentialInfoSerializer;
import de.obvara.rsig.backend.credentials.PPBECredentialsInfoRequestSerializer;
import de.obvara.rsig.backend.credentials.PPBECredentialsInfoResponseSerializer;
import de.obvara.rsig.backend.credentials.PPBECredentialsListRequestSerializer;
import de.obvara.rsig.backend.credentials.PPBECredentialsListResponseSerializer;
import de.obvara.rsig.backend.credentials.PPBEExtendTransactionRequestSerializer;
import de.obvara.rsig.backend.credentials.PPBEExtendTransactionResponseSerializer;
import de.obvara.rsig.backend.credentials.PPBEKeyInfoSerializer;
import de.obvara.rsig.backend.credentials.PPBEOtpInfoSerializer;
import de.obvara.rsig.backend.credentials.PPBEPinInfoSerializer;
import de.obvara.rsig.backend.credentials.PPBESendOtpRequestSerializer;
import de.obvara.rsig.backend.info.PPBEInfoRequestSerializer;
import de.obvara.rsig.backend.info.PPBEInfoResponseSerializer;
import de.obvara.rsig.backend.oauth2.PPBETokenRequestSerializer;
import de.obvara.rsig.backend.oauth2.PPBETokenResponseSerializer;
import de.obvara.rsig.backend.signatures.PPBEDocumentDigestSerializer;
import de.obvara.rsig.backend.signatures.PPBESignDocRequestSerializer;
import de.obvara.rsig.backend.signatures.PPBESignDocResponseSerializer;
import de.obvara.rsig.backend.signatures.PPBESignHashRequestSerializer;
import de.obvara.rsig.backend.signatures.PPBESignHashResponseSerializer;
import de.obvara.rsig.backend.signatures.PPBETimestampRequestSerializer;
import de.obvara.rsig.backend.signatures.PPBETimestampResponseSerializer;

/**
 * Extends SimpleModule so the serializers can be added in the constructor, and the module can be
 * installed into any ObjectMapper with addModule.
 */
public class PrettyPrintModule extends SimpleModule {

    /**
     * Built during class initialization, so the constructor below runs once at that point and
     * every serializer is registered before format is first called. INDENT_OUTPUT makes the output
     * span several lines.
     */
    public static ObjectMapper MAPPER =
        JsonMapper.builder()
            .enable(SerializationFeature.INDENT_OUTPUT)
            .addModule(new PrettyPrintModule())
            .build();

    /**
     * Never throws on processing failures. A failure inside a registered serializer's member
     * writing is already turned into an "error" field there, so the placeholder below covers only
     * failures outside those, such as a type Jackson cannot serialize at all.
     */
    public static String format(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            return "<error formatting object>";
        }
    }

    /**
     * Registration is keyed by the class each serializer handles, so a second serializer for the
     * same class replaces the first. Lookup also walks superclasses, so the X509Certificate entry
     * matches whatever concrete certificate class a provider returns.
     */
    public PrettyPrintModule() {
        addSerializer(new PPBEAuthorizeRequestSerializer(this));
        addSerializer(new PPBEAuthorizeResponseSerializer(this));
        addSerializer(new PPBECertificateInfoSerializer(this));
        addSerializer(new PPBECredentialInfoSerializer(this));
        addSerializer(new PPBECredentialsInfoRequestSerializer(this));
        addSerializer(new PPBECredentialsInfoResponseSerializer(this));
        addSerializer(new PPBECredentialsListRequestSerializer(this));
        addSerializer(new PPBECredentialsListResponseSerializer(this));
        addSerializer(new PPBEDocumentDigestSerializer(this));
        addSerializer(new PPBEExtendTransactionRequestSerializer(this));
        addSerializer(new PPBEExtendTransactionResponseSerializer(this));
        addSerializer(new PPBEInfoRequestSerializer(this));
        addSerializer(new PPBEInfoResponseSerializer(this));
        addSerializer(new PPBEKeyInfoSerializer(this));
        addSerializer(new PPBELoginRequestSerializer(this));
        addSerializer(new PPBELoginResponseSerializer(this));
        addSerializer(new PPBEOtpInfoSerializer(this));
        addSerializer(new PPBEPinInfoSerializer(this));
        addSerializer(new PPBERevokeRequestSerializer(this));
        addSerializer(new PPBESendOtpRequestSerializer(this));
        addSerializer(new PPBESignDocRequestSerializer(this));
        addSerializer(new PPBESignDocResponseSerializer(this));
        addSerializer(new PPBESignHashRequestSerializer(this));
        addSerializer(new PPBESignHashResponseSerializer(this));
        addSerializer(new PPBETimestampRequestSerializer(this));
        addSerializer(new PPBETimestampResponseSerializer(this));
        addSerializer(new PPBETokenRequestSerializer(this));
        addSerializer(new PPBETokenResponseSerializer(this));
        // Registered here instead of X509CertificateSerializer, so this mapper prints certificates
        // as a field summary rather than as their Base64 encoding.
        addSerializer(new PPX509CertificateSerializer(this));
    }
}
