/*
 * Jackson serializer for ResponsePrivateResume that adds the reached process stage and the request
 * id after the base's members, passing the stage object to writeFieldAny whole.
 */
package de.obvara.csc.v0.service.bdr.signme.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPResponsePrivateResumeSerializer extends
		PrettyPrintSerializer<ResponsePrivateResume> {

	public PPResponsePrivateResumeSerializer(SimpleModule module) {
		super(module, ResponsePrivateResume.class);
	}

	@Override
	protected void serializeMembers(ResponsePrivateResume obj,
			JsonGenerator jgen) throws IOException {
		super.serializeMembers(obj, jgen);
		// The ProcessStage instance is handed over as is, so how it renders depends entirely on
		// writeFieldAny in the base.
		writeFieldAny(jgen, "stage", obj.getStage());
		writeFieldAny(jgen, "requestId", obj.getRequestId());
	}

}
