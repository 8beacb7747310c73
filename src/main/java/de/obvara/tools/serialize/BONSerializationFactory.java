package de.obvara.tools.serialize;

import java.nio.charset.StandardCharsets;

/**
 * Serializers for the primitive object notation: a value is written as UTF-8 text
 * "&lt;type&gt;:&lt;value&gt;", e.g. "java.lang.Integer:5"; <code>null</code> as "null:".
 */
public class BONSerializationFactory implements ISerializationFactory {

	@Override
	public ISerializer createSerializer(SerializationContext context) {
		return object -> {
			String type = object == null ? "null" : object.getClass().getName();
			((StreamSerializationContext) context).getOutputStream()
					.write((type + ":" + (object == null ? "" : object)).getBytes(StandardCharsets.UTF_8));
		};
	}
}
