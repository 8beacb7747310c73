/*
 * Writes a ProcessClosure as "o" followed by its state. The state is written in full as "s", or as
 * an "sRef" reference when an enclosing state resolver already knows it.
 */
package de.obvara.tools.process.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.obvara.tools.process.model.IProcessStateResolver;
import de.obvara.tools.process.model.ProcessClosure;
import de.obvara.tools.process.model.ProcessState;

import java.io.IOException;

/**
 * A serializer for {@link ProcessClosure} elements.
 * 
 */
public class ProcessClosureSerializer
		extends CommonProcessSerializer<ProcessClosure> {

	public ProcessClosureSerializer(ProcessModule module) {
		super(module, ProcessClosure.class);
	}

	/**
	 * Converts the model state with the context's state mapper and rethrows any failure as an
	 * IOException.
	 */
	protected ProcessState createState(Object value, JsonGenerator jgen)
			throws IOException {
		try {
			return getModule().getProcessContext().getStateMapper()
					.toProcessState(value);
		} catch (Exception e) {
			throw new IOException("state mapping failed", e);
		}
	}

	@Override
	protected void serializeMembers(ProcessClosure value, JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
		IProcessStateResolver stateResolver = ProcessModule.lookupStateResolver(jgen);

		jgen.writeObjectField("o", value.getOperation());

		if (stateResolver == null) {
			ProcessState state = createState(value.getState(), jgen);
			jgen.writeObjectField("s", state);
		} else {
			// A null ref means the resolver has not seen this state yet, so the state is written
			// in full and registered. A later closure that shares the same state then gets only
			// its ref.
			String ref = stateResolver.getModelStateRef(value.getState());
			if (ref == null) {
				ProcessState state = createState(value.getState(), jgen);
				jgen.writeObjectField("s", state);
				stateResolver.putModelState(value.getState());
			} else {
				jgen.writeObjectField("sRef", ref);
			}
		}
	}

}
