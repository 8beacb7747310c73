/*
 * Writes a ProcessResultStage through the shared pretty-print serializer base. It adds the scheme
 * and a fixed placeholder in place of the result, so the result value itself never reaches this
 * output.
 */
package de.obvara.tools.process.stage;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPProcessResultStageSerializer
		extends
				PrettyPrintSerializer<ProcessResultStage> {

	public PPProcessResultStageSerializer(
			SimpleModule module) {
		super(module, ProcessResultStage.class);
	}

	@Override
	protected void serializeMembers(
			ProcessResultStage value,
			JsonGenerator jgen)
			throws IOException {
		super.serializeMembers(value, jgen);
		writeFieldAny(jgen, "scheme", value.getScheme());
		writeFieldAny(jgen, "result", "<hidden>");
	}

}
