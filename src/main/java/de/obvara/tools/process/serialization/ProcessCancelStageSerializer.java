/*
 * Writes a ProcessCancelStage as an empty JSON object. The base class emits the braces and
 * serializeMembers adds no fields, so none of the stage's data appears in the output.
 */
package de.obvara.tools.process.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.obvara.tools.process.stage.ProcessCancelStage;

import java.io.IOException;

/**
 * A serializer for {@link ProcessCancelStage} elements.
 * 
 */
public class ProcessCancelStageSerializer
		extends CommonProcessSerializer<ProcessCancelStage> {

	public ProcessCancelStageSerializer(ProcessModule module) {
		super(module, ProcessCancelStage.class);
	}

	@Override
	protected void serializeMembers(ProcessCancelStage value, JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
	}

}
