/*
 * Reads a JSON object laid out as "@class" then "value" and returns the value bound to the named
 * class, with exactly these two fields in this order. createAllowedClass is also used by
 * TypedObjectDeserializer. When a class is refused or cannot be created, the value is read as
 * untyped data and returned inside a DtoTypedObject that keeps the sent class name, so callers may
 * get the wrapper instead of a typed object.
 */
package de.obvara.tools.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import de.obvara.tools.reflect.ClassTools;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

public class TypedDeserializer extends StdDeserializer<Object> {

	/**
	 * Only classes of this program's packages and of java.lang are loaded; the value of any other
	 * class is kept as plain data in a {@link DtoTypedObject}, like that of a class that can't be
	 * loaded.
	 */
	static Class<?> createAllowedClass(String classname) throws ObjectCreationException {
		// The package is the text before the last dot: "java.lang.String" gives "java.lang",
		// "String" gives "" and is refused, and "java.lang.reflect.Method" gives
		// "java.lang.reflect" and is refused too.
		String packageName = classname.substring(0, Math.max(classname.lastIndexOf('.'), 0));
		// The de.obvara. test is a prefix match, so every subpackage passes, whereas java.lang
		// must match exactly.
		if (!classname.startsWith("de.obvara.") && !"java.lang".equals(packageName)) {
			throw new ObjectCreationException("class '" + classname + "' is not allowed");
		}
		return ClassTools.createClass(classname, Object.class, null);
	}

	protected TypedDeserializer() {
		super(Object.class);
	}

	@Override
	public Object deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
		// The parser must already stand on the value's first token. JSON null gives null, and any
		// token other than an object start is rejected.
		JsonToken token = parser.getCurrentToken();
		if (token == JsonToken.VALUE_NULL) {
			return null;
		}
		if (token == JsonToken.START_OBJECT) {
			// result stays null unless the class is refused, and that is how the value branch
			// below chooses between returning the plain value and filling the wrapper.
			Object result = null;
			token = parser.nextToken();
			// On a field-name token getText returns the field name, so "@class" must be the first
			// field.
			String name = parser.getText();
			if ("@class".equals(name)) {
				token = parser.nextToken(); // get value
				String classname = parser.getText();
				Class clazz;
				try {
					clazz = createAllowedClass(classname);
				} catch (ObjectCreationException e) {
					result = new DtoTypedObject(classname, null);
					// With Object as the target, Jackson reads the value as untyped maps, lists,
					// strings and numbers.
					clazz = Object.class;
				}
				token = parser.nextToken(); // get name of value field
				name = parser.getText();
				if ("value".equals(name)) {
					token = parser.nextToken(); // get value
					// readValue consumes the whole value, so the next token must be the closing
					// brace; a third field is rejected.
					Object value = ctxt.readValue(parser, clazz);
					if (result == null) {
						result = value;
					} else {
						((DtoTypedObject) result).setValueBasic(value);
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
