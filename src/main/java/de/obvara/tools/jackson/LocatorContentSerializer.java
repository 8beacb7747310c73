/*
 * Writes an ILocator as a JSON object with a "name" field and a "content" field holding the
 * locator's stream as Base64 binary; a null locator is written as JSON null.
 */
package de.obvara.tools.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serializes a locator as an object with its name and its binary content.
 */
public class LocatorContentSerializer extends StdSerializer<ILocator> {

	private static final ILogger Log = PACKAGE.Log;

	public LocatorContentSerializer() {
		super(ILocator.class);
	}

	@Override
	public void serialize(ILocator locator, JsonGenerator gen, SerializerProvider provider) throws IOException {
		if (locator == null) {
			provider.defaultSerializeNull(gen);
		} else {
			gen.writeStartObject();
			provider.defaultSerializeField("name", locator.getName(), gen);
			gen.writeFieldName("content");
			InputStream is = locator.getInputStream();
			try {
				// Length -1 tells Jackson the stream size is unknown, so it reads the stream to
				// its end.
				gen.writeBinary(is, -1);
				Log.debug("{} serialized {} with {} bytes", this.getClass(), locator.getName(), locator.getLength());
			} finally {
				// Closing in finally releases the stream even when writing fails; in that case the
				// closing brace is not written and the exception propagates.
				StreamTools.close(is);
			}
			gen.writeEndObject();
		}
	}

}
