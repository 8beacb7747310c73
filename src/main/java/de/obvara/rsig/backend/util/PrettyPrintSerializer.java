package de.obvara.rsig.backend.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import de.obvara.tools.function.Throwing;

import java.io.IOException;
import java.util.Collection;

/**
 * Base for pretty-print serializers. Subclasses add members in serializeMembers through the
 * writeField helpers, which omit null values and cut or mask long or sensitive ones.
 */
public abstract class PrettyPrintSerializer<T> extends StdSerializer<T> {

    private static final int MAX_STRING_LEN = 256;
    /**
     * The count is checked after each item is written, so at most 21 items appear. A list of 30
     * items shows 21.
     */
    private static final int MAX_LIST_LEN = 20;
    /**
     * Only the first 12 bytes of a byte array are written, which is 16 base64 characters.
     */
    private static final int MAX_BYTES_LEN = 12;
    private final SimpleModule module;

    protected PrettyPrintSerializer(SimpleModule module, Class<T> t) {
        super(t);
        this.module = module;
    }

    /**
     * Create an obfuscated String representation of <code>value</code>.
     *
     * <p>Typically used for shortening/anonymizing long strings.
     *
     * @param value the value to create the obfuscated string for
     * @param separator the separator to be used after the initial <code>length</code> characters of
     *     <code>value</code>
     * @param length the number of initial and trailing characters of <code>value</code> to include
     */
    protected String createValueObfuscated(String value, String separator, int length) {
        // Writes the first length characters, the separator, then the last length characters,
        // never repeating one. "ABCDEFGHIJ" with "%" and 3 gives "ABC%HIJ", and "ABCD" gives
        // "ABC%D". value must not be null.
        StringBuilder sb = new StringBuilder();
        int vl = value.length();
        for (int i = 0; i < length && i < vl; i++) {
            sb.append(value.charAt(i));
        }
        sb.append(separator);
        for (int i = Math.max(length, vl - length); i < vl; i++) {
            sb.append(value.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Create a replacement String to be used in the serialization.
     *
     * @param value the value to create the replacement string for
     */
    protected String createValueSecret(Object value) {
        // The result is constant and ignores value, so the output shows neither its length nor its
        // content.
        return "***";
    }

    /**
     * Create a shortened String representation of <code>value</code>.
     *
     * <p>Typically used for shortening long strings.
     *
     * <p>Result will have at most <code>length + 3</code> length.
     *
     * @param value the value to create the shortened string for
     * @param length the number of initial characters of <code>value</code> to include
     */
    protected String createValueShortened(String value, int length) {
        StringBuilder sb = new StringBuilder();
        int vl = value.length();
        for (int i = 0; i < length && i < vl; i++) {
            sb.append(value.charAt(i));
        }
        // Appended even when value is shorter than length: "abc" with 5 gives "abc...".
        sb.append("...");
        return sb.toString();
    }

    public SimpleModule getModule() {
        return module;
    }

    /**
     * Serialize a value as a JSON object, adding members by
     * {@link #serializeMembers(Object, JsonGenerator)}.
     */
    @Override
    public void serialize(T value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException, JsonProcessingException {
        jgen.writeStartObject();
        JsonStreamContext context = jgen.getOutputContext();
        // Failures are caught inside the object, so the end marker is still written. Members
        // written before the failure remain, with any unfinished value or list closed, followed
        // by an "error" field.
        try {
            serializeMembers(value, jgen);
        } catch (Exception e) {
            closeOpenValues(jgen, context);
            jgen.writeStringField("error", e.getMessage());
        }
        jgen.writeEndObject();
    }

    /**
     * Serialize the members of <code>value</code> using <code>jgen</code>.
     *
     * <p>The start and end of the enclosing object are written by the caller.
     *
     * @param value the object to be serialized
     * @param jgen the generator to be used for writing
     */
    protected void serializeMembers(T value, JsonGenerator jgen) throws IOException {}

    private void closeOpenValues(JsonGenerator jgen, JsonStreamContext context)
            throws IOException {
        while (true) {
            JsonStreamContext current = jgen.getOutputContext();
            if (current.inObject()) {
                try {
                    // Completes a field whose name was written without a value.
                    jgen.writeNull();
                } catch (JsonGenerationException expectingName) {
                    // No field name pending.
                }
            }
            if (current == context) {
                return;
            }
            if (current.inArray()) {
                jgen.writeEndArray();
            } else {
                jgen.writeEndObject();
            }
        }
    }

    protected void writeFieldAny(JsonGenerator jgen, String fieldName, Object value)
            throws IOException {
        // A null value omits the field entirely instead of writing JSON null.
        if (value == null) {
            return;
        }
        jgen.writeFieldName(fieldName);
        writeValueAny(jgen, value);
    }

    protected void writeFieldId(JsonGenerator jgen, String fieldName, String value)
            throws IOException {
        // Keeps three characters at each end, so "abcdefgh" becomes "abc%fgh".
        writeFieldObfuscated(jgen, fieldName, value, "%", 3);
    }

    protected <T> void writeFieldList(JsonGenerator jgen, String fieldName, Collection<T> values)
            throws IOException {
        if (values == null) {
            return;
        }
        jgen.writeFieldName(fieldName);
        jgen.writeStartArray();
        int i = 0;
        for (T item : values) {
            writeValueAny(jgen, item);
            i++;
            if (i > MAX_LIST_LEN) {
                break;
            }
        }
        jgen.writeEndArray();
    }

    protected <T> void writeFieldList(
            JsonGenerator jgen,
            String fieldName,
            Collection<T> values,
            Throwing.Specific.Function<T, Object, IOException> map)
            throws IOException {
        if (values == null) {
            return;
        }
        jgen.writeFieldName(fieldName);
        jgen.writeStartArray();
        int i = 0;
        for (T item : values) {
            // Exceptions thrown by map propagate and end up as the "error" field written by
            // serialize.
            writeValueAny(jgen, map.apply(item));
            i++;
            if (i > MAX_LIST_LEN) {
                break;
            }
        }
        jgen.writeEndArray();
    }

    protected void writeFieldObfuscated(
            JsonGenerator jgen, String fieldName, String value, String separator, int length)
            throws IOException {
        if (value == null) {
            return;
        }
        jgen.writeStringField(fieldName, createValueObfuscated(value, separator, length));
    }

    protected void writeFieldPersonal(JsonGenerator jgen, String fieldName, String value)
            throws IOException {
        // Keeps one character at each end, so "abcdef" becomes "a...f".
        writeFieldObfuscated(jgen, fieldName, value, "...", 1);
    }

    protected void writeFieldSecret(JsonGenerator jgen, String fieldName, Object value)
            throws IOException {
        if (value == null) {
            return;
        }
        jgen.writeObjectField(fieldName, createValueSecret(value));
    }

    protected void writeFieldShortened(JsonGenerator jgen, String fieldName, String value, int length)
            throws IOException {
        if (value == null) {
            return;
        }
        jgen.writeStringField(fieldName, createValueShortened(value, length));
    }

    protected void writeValueAny(JsonGenerator jgen, Object value) throws IOException {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            jgen.writeBinary(bytes, 0, Math.min(bytes.length, MAX_BYTES_LEN));
        } else if (value instanceof String) {
            String string = (String) value;
            if (string.length() > MAX_STRING_LEN) {
                // A 300-character string becomes its first 256 characters plus "...", which is 259
                // characters in all.
                jgen.writeString(string.substring(0, MAX_STRING_LEN) + "...");
            } else {
                jgen.writeString(string);
            }
        } else {
            // Other values go through the generator's codec, so nested registered types get their
            // own pretty-print serializer.
            jgen.writeObject(value);
        }
    }

    protected void writeValueObfuscated(
            JsonGenerator jgen, String value, String separator, int length) throws IOException {
        if (value == null) {
            return;
        }
        jgen.writeString(createValueObfuscated(value, separator, length));
    }

    protected void writeValueSecret(JsonGenerator jgen, Object value) throws IOException {
        // Unlike writeFieldSecret, this writes "***" even for a null value.
        jgen.writeString(createValueSecret(value));
    }

    protected void writeValueShortened(JsonGenerator jgen, String value, int length)
            throws IOException {
        jgen.writeString(createValueShortened(value, length));
    }
}
