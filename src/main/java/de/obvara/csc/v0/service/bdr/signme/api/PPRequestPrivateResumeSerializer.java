/*
 * Jackson serializer for RequestPrivateResume, built on the shared pretty-print base, that adds
 * the state and outcome strings after the base's own members.
 */
package de.obvara.csc.v0.service.bdr.signme.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPRequestPrivateResumeSerializer extends
		PrettyPrintSerializer<RequestPrivateResume> {

	public PPRequestPrivateResumeSerializer(SimpleModule module) {
		super(module, RequestPrivateResume.class);
	}

	@Override
	protected void serializeMembers(RequestPrivateResume value,
			JsonGenerator jgen) throws IOException {
		// Calling the base first keeps its output ahead of state and outcome; both go through
		// writeFieldAny, not the id helper.
		super.serializeMembers(value, jgen);
		writeFieldAny(jgen, "state", value.getState());
		writeFieldAny(jgen, "outcome", value.getOutcome());
	}

}
