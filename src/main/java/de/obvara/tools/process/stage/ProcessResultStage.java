/*
 * Holds the successful outcome of a process as a final stage, with an arbitrary result object
 * written and read through the typed Jackson serializer pair.
 */
package de.obvara.tools.process.stage;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.obvara.tools.jackson.TypedDeserializer;
import de.obvara.tools.jackson.TypedSerializer;

public class ProcessResultStage extends ProcessStage {

	public static final String SCHEME = "urn:obvara:names:conversation:1.0:schemes:Result";

	/**
	 * Left out of the JSON when null, as with a stage made by fromOutcome("ok") before setResult
	 * is called.
	 */
	@JsonSerialize(using = TypedSerializer.class)
	@JsonDeserialize(using = TypedDeserializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Object result;

	public ProcessResultStage() {
		super(SCHEME);
	}

	public ProcessResultStage(Object clientData, Object result) {
		this();
		setClientData(clientData);
		this.result = result;
	}

	public Object getResult() {
		return result;
	}

	@Override
	public boolean isFinal() {
		return true;
	}

	public void setResult(Object value) {
		result = value;
	}
}
