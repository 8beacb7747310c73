/*
 * Deserializer attached to DtoTypedObject. It reads the same "@class"/"value" layout as
 * TypedDeserializer with the same class check, but it returns a DtoTypedObject in every case
 * except JSON null, which gives null.
 */
package de.obvara.tools.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

public class TypedObjectDeserializer extends StdDeserializer<DtoTypedObject> {

	protected TypedObjectDeserializer() {
		super(DtoTypedObject.class);
	}

	@Override
	public DtoTypedObject deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
		JsonToken token = parser.getCurrentToken();
		if (token == JsonToken.VALUE_NULL) {
			return null;
		}
		if (token == JsonToken.START_OBJECT) {
			DtoTypedObject result = null;
			token = parser.nextToken();
			String name = parser.getText();
			if ("@class".equals(name)) {
				token = parser.nextToken(); // get value
				String classname = parser.getText();
				Class clazz;
				try {
					clazz = TypedDeserializer.createAllowedClass(classname);
				} catch (ObjectCreationException e) {
					result = new DtoTypedObject(classname, null);
					clazz = Object.class;
				}
				token = parser.nextToken(); // get name of value object
				name = parser.getText();
				if ("value".equals(name)) {
					token = parser.nextToken(); // get value
					Object value = ctxt.readValue(parser, clazz);
					if (result == null) {
						// For an allowed class, setValue takes the wrapper's class name from the
						// value that was read: its runtime class, or java.lang.Object when it is
						// null. This is not necessarily the name that was sent.
						result = new DtoTypedObject(value);
					} else {
						// setValueBasic keeps the refused class name from the JSON rather than the
						// class of the untyped value, such as a map.
						result.setValueBasic(value);
					}
					token = parser.nextToken();
					if (token != JsonToken.END_OBJECT) {
						throw new IOException("unsupported token " + token);
					}
					return result;
				}
				throw new IOException("unknown token " + name);
			}
			throw new IOException("@class required as first element");
		}
		throw new IOException("unsupported token " + token);
	}
}
