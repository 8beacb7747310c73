/*
 * Reads a ProcessOperation by reference. The JSON object is read as a map, and only its "id" is
 * used to fetch the matching operation from the ProcessContext, mirroring
 * ProcessOperationSerializer.
 */
package de.obvara.tools.process.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;

import de.obvara.tools.process.model.ProcessOperation;

import java.io.IOException;
import java.util.Map;

/**
 * A deserializer for {@link ProcessOperation} elements.
 * 
 */
public class ProcessOperationDeserializer
		extends CommonProcessDeserializer<ProcessOperation> {

	public ProcessOperationDeserializer(ProcessModule module) {
		super(ProcessOperation.class, module);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ProcessOperation deserialize(JsonParser parser,
			DeserializationContext ctxt) throws IOException,
			JsonProcessingException {
		Map<String, Object> map = ctxt.readValue(parser, Map.class);

		// Other keys are ignored. A missing id passes null to getOperation, and a non-string id
		// fails the cast.
		String id = (String) map.get("id");
		return getModule().getProcessContext().getOperation(id);
	}

}
