/*
 * Tests the typed JSON wrapper: TypedSerializer writes a value together with its class name, and
 * TypedDeserializer reads it back as that class when it may load it. A value whose class cannot be
 * used is kept as a DtoTypedObject holding the class name and the raw data. This holds both in a
 * Holder field and when DtoTypedObject is read directly.
 */
package de.obvara.tools.jackson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.obvara.tools.jaxrs.exception.DtoError;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

class TypedDeserializerTest {

	/**
	 * The annotations route only this field through the typed serializer and deserializer; the
	 * mapper itself has no extra configuration.
	 */
	static class Holder {
		@JsonSerialize(using = TypedSerializer.class)
		@JsonDeserialize(using = TypedDeserializer.class)
		public Object value;
	}

	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Test
	void typedValuesSurviveTheRoundTrip() throws Exception {
		DtoError error = new DtoError();
		error.setCode("c");
		error.setMessage("m");
		Holder holder = new Holder();
		holder.value = error;
		String json = MAPPER.writeValueAsString(holder);

		DtoError read = (DtoError) MAPPER.readValue(json, Holder.class).value;
		assertEquals("c", read.getCode());
		assertEquals("m", read.getMessage());
	}

	@Test
	void unknownClassesAndMissingClassNames() throws Exception {
		// The wrapper holds "@class" plus "value"; when the class cannot be found, the inner value
		// stays a Map.
		Object unknown = MAPPER.readValue("{\"value\":{\"@class\":\"no.such.Type\",\"value\":{\"a\":1}}}",
				Holder.class).value;
		assertInstanceOf(DtoTypedObject.class, unknown);
		assertEquals("no.such.Type", ((DtoTypedObject) unknown).getClazz());
		// Jackson reads a small JSON number as an Integer, hence Map.of("a", 1).
		assertEquals(Map.of("a", 1), ((DtoTypedObject) unknown).getValue());

		DtoTypedObject typed = MAPPER.readValue("{\"@class\":\"java.lang.String\",\"value\":\"x\"}", DtoTypedObject.class);
		assertEquals("x", typed.getValue());

		// a class outside this program's packages and java.lang is not loaded: its value stays data
		String atomic = "{\"@class\":\"java.util.concurrent.atomic.AtomicInteger\",\"value\":5}";
		for (Object kept : Arrays.asList(MAPPER.readValue("{\"value\":" + atomic + "}", Holder.class).value,
				MAPPER.readValue(atomic, DtoTypedObject.class))) {
			assertEquals("java.util.concurrent.atomic.AtomicInteger", ((DtoTypedObject) kept).getClazz());
			assertEquals(5, ((DtoTypedObject) kept).getValue());
		}

		// Without "@class" the wrapper cannot be read, and Jackson reports a mapping error.
		assertThrows(JsonMappingException.class, () -> MAPPER.readValue("{\"value\":{\"value\":1}}", Holder.class));
	}
}
