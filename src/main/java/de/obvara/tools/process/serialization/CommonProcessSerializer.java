/*
 * Base for the module's serializers. The final serialize method wraps whatever a subclass writes
 * in serializeMembers inside one JSON object. getModule gives subclasses the ProcessModule and its
 * process context.
 */
package de.obvara.tools.process.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public abstract class CommonProcessSerializer<T>
		extends StdSerializer<T> {

	public ProcessModule getModule() {
		return module;
	}

	private final ProcessModule module;

	public CommonProcessSerializer(ProcessModule module, Class<T> t) {
		super(t);
		this.module = module;
	}

	@Override
	public final void serialize(T value, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonProcessingException {
		// This runs before writeStartObject, so the value is attached to the output context that
		// encloses the new object.
		jgen.setCurrentValue(value);
		jgen.writeStartObject();

		serializeMembers(value, jgen, provider);

		jgen.writeEndObject();
	}

	protected abstract void serializeMembers(T value, JsonGenerator jgen,
			SerializerProvider provider) throws IOException;

}
