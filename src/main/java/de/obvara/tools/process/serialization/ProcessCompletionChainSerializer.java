package de.obvara.tools.process.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.obvara.tools.process.model.ProcessCompletionChain;

import java.io.IOException;

/**
 * A serializer for {@link ProcessCompletionChain} elements.
 * 
 */
public class ProcessCompletionChainSerializer
		extends CommonProcessSerializer<ProcessCompletionChain> {

	public ProcessCompletionChainSerializer(ProcessModule module) {
		super(module, ProcessCompletionChain.class);
	}

	@Override
	protected void serializeMembers(ProcessCompletionChain value, JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
		// This call runs after writeStartObject, so the chain becomes the current value of its own
		// object context, where nested serializers can find it. A fresh chain resolves the states,
		// so that every serialization writes each state in full once, also when the chain has been
		// serialized or deserialized before.
		ProcessCompletionChain resolver = new ProcessCompletionChain();
		resolver.setChain(value.getChain());
		jgen.setCurrentValue(resolver);

		jgen.writeObjectField("chain", resolver.getChain());
	}

}
