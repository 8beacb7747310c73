/*
 * Stateless persistence where the key is the chain itself: store writes the chain as JSON and
 * returns URL-safe Base64 of its UTF-8 bytes, and restore reverses those steps. Nothing is kept on
 * the server, so a token can be restored any number of times and does not expire here.
 */
package de.obvara.tools.process.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.obvara.tools.process.serialization.ProcessModule;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ProcessTokenPersistence extends ProcessPersistence {

    private ObjectMapper objectMapper;

    protected ProcessCompletionChain deserializeCompletionChain(String value)
            throws IOException {
        return objectMapper.readValue(value, ProcessCompletionChain.class);
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    @Override
    public ProcessCompletionChain restore(String state) throws IOException {
        if (StringTools.isEmpty(state)) {
            return null;
        } else {
            // Malformed Base64 makes the decoder throw IllegalArgumentException before any JSON
            // parsing takes place.
            byte[] utf8State = Base64.getUrlDecoder().decode(state);
            String serialState = new String(utf8State, StandardCharsets.UTF_8);
            return deserializeCompletionChain(serialState);
        }
    }

    protected String serialize(ProcessCompletionChain callback)
            throws IOException {
        return objectMapper.writeValueAsString(callback);
    }

    @Override
    public void setContext(ProcessContext context) {
        super.setContext(context);
        // The mapper exists only once setContext has run, because ProcessModule needs the context;
        // before that, store and restore fail.
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(new ProcessModule(getContext()));
    }

    @Override
    public String store(String key, ProcessCompletionChain callback)
            throws IOException {
        // The key is derived from the content, so a caller-chosen key cannot be honoured and is
        // rejected.
        if (!StringTools.isEmpty(key)) {
            throw new IllegalArgumentException(getClass()
                    + " does not support preset keys");
        }
        String serialState = serialize(callback);
        byte[] utf8State = serialState.getBytes(StandardCharsets.UTF_8);
        // The URL-safe alphabet uses - and _ in place of + and /, and the padding is kept.
        return Base64.getUrlEncoder().encodeToString(utf8State);
    }
}
