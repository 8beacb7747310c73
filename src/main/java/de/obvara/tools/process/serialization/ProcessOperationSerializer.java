/*
 * Writes a ProcessOperation as {"id": ...} only, so operations are stored by reference and
 * ProcessOperationDeserializer gets them back by id from the ProcessContext.
 */
package de.obvara.tools.process.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.obvara.tools.process.model.ProcessOperation;

import java.io.IOException;

/**
 * A serializer for {@link ProcessOperation} elements.
 * 
 */
public class ProcessOperationSerializer
		extends CommonProcessSerializer<ProcessOperation> {

	public ProcessOperationSerializer(ProcessModule module) {
		super(module, ProcessOperation.class);
	}

	@Override
	protected void serializeMembers(ProcessOperation value, JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
		jgen.writeObjectField("id", value.getId());
	}

}
