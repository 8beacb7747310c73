/*
 * Reads a ProcessClosure from a JSON object whose fields may come in any order. "o" holds the
 * operation, and the state comes either in full as "s" or as an "sRef" key. A full state is read
 * as a ProcessState, mapped to a model state by the context's state mapper and registered with the
 * nearest enclosing state resolver. Later "sRef" fields use that resolver to get the same model
 * state back. This mirrors ProcessClosureSerializer, which writes a state in full the first time a
 * resolver meets it.
 */
package de.obvara.tools.process.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;

import de.obvara.tools.process.model.IProcessStateResolver;
import de.obvara.tools.process.model.ProcessClosure;
import de.obvara.tools.process.model.ProcessOperation;
import de.obvara.tools.process.model.ProcessState;

import java.io.IOException;

/**
 * A deserializer for {@link ProcessClosure} elements.
 * 
 */
public class ProcessClosureDeserializer
		extends CommonProcessDeserializer<ProcessClosure> {

	public ProcessClosureDeserializer(ProcessModule module) {
		super(ProcessOperation.class, module);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public ProcessClosure deserialize(JsonParser parser,
			DeserializationContext ctxt) throws IOException,
			JsonProcessingException {
		// JSON null yields null; any token other than the start of an object fails.
		JsonToken token = parser.getCurrentToken();
		if (token == JsonToken.VALUE_NULL) {
			return null;
		} else if (token == JsonToken.START_OBJECT) {
			ProcessClosure result = new ProcessClosure<>();
			while (true) {
				// Returns null on any token that is not a field name, normally END_OBJECT; that
				// ends the loop, and the check below confirms the token.
				String name = parser.nextFieldName();
				if (name == null) {
					break;
				}
				if ("s".equals(name)) {
					token = parser.nextToken();
					ProcessState processState = ctxt.readValue(parser, ProcessState.class);
					try {
						Object modelState = getModule().getProcessContext()
								.getStateMapper()
								.fromProcessState(processState);
						IProcessStateResolver resolver = ProcessModule
								.lookupStateResolver(parser);
						if (resolver != null) {
							resolver.putModelState(modelState);
						}
						result.setState(modelState);
					} catch (Exception e) {
						throw new JsonMappingException(parser, "state mapping failed", e);
					}
				} else if ("sRef".equals(name)) {
					token = parser.nextToken();
					String key = parser.getValueAsString();
					IProcessStateResolver resolver = ProcessModule
							.lookupStateResolver(parser);
					// A reference cannot be resolved without a resolver in an enclosing context,
					// so a missing resolver is an error rather than a null state.
					if (resolver == null) {
						throw new JsonMappingException(parser, "state resolver required");
					}
					Object modelState = resolver.getModelState(key);
					result.setState(modelState);
				} else if ("o".equals(name)) {
					token = parser.nextToken();
					ProcessOperation operation = ctxt.readValue(parser,
							ProcessOperation.class);
					result.setOperation(operation);
				} else {
					throw new IOException("unknown field name " + name);
				}
			}
			token = parser.currentToken();
			if (token == JsonToken.END_OBJECT) {
				return result;
			} else {
				throw new IOException("unsupported token " + token);
			}
		} else {
			throw new IOException("unsupported token " + token);
		}
	}
}
