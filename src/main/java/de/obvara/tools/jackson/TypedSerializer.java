package de.obvara.tools.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Writes a value of any class as <code>{"@class": class name, "value": value}</code>, the form
 * {@link TypedDeserializer} reads back. A {@link DtoTypedObject} is written with the class name and
 * value it carries.
 */
public class TypedSerializer extends StdSerializer<Object> {

	public TypedSerializer() {
		super(Object.class);
	}

	@Override
	public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		jgen.writeStartObject();
		if (value instanceof DtoTypedObject) {
			jgen.writeStringField("@class", ((DtoTypedObject) value).getClazz());
			provider.defaultSerializeField("value", ((DtoTypedObject) value).getValue(), jgen);
		} else {
			jgen.writeStringField("@class", value.getClass().getName());
			provider.defaultSerializeField("value", value, jgen);
		}
		jgen.writeEndObject();
	}

}
