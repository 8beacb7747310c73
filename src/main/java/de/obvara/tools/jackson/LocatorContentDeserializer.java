/*
 * Jackson deserializer bound to ILocator that rejects every input: deserialize throws
 * UnsupportedOperationException without reading a token, so locator content can be written by the
 * matching serializer but never read back.
 */
package de.obvara.tools.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import de.obvara.tools.locator.ILocator;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;

/**
 * Not implemented, deserializing locator content is unsupported.
 */
public class LocatorContentDeserializer extends StdDeserializer<ILocator> {

	private static final ILogger Log = PACKAGE.Log;

	protected LocatorContentDeserializer() {
		// The handled type passed to StdDeserializer is ILocator.
		super(ILocator.class);
	}

	@Override
	public ILocator deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
		throw new UnsupportedOperationException();
	}
}
