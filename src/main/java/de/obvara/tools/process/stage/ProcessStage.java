/*
 * Base of the conversation stages, serialized as JSON whose scheme property picks the subclass.
 * Each subclass passes its SCHEME constant to the constructor, so the stored scheme and the type
 * id always agree; fromOutcome maps an outcome word to an empty stage of the matching kind.
 */
package de.obvara.tools.process.stage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Fields are read and written directly because getters and setters are hidden from Jackson;
 * visible=true also copies the type id into the scheme field on deserialization.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, visible = true, property = "scheme")
@JsonSubTypes(
		{ @JsonSubTypes.Type(value = ProcessResultStage.class, name = ProcessResultStage.SCHEME),
				@JsonSubTypes.Type(value = ProcessErrorStage.class, name = ProcessErrorStage.SCHEME),
				@JsonSubTypes.Type(value = ProcessRedirectStage.class, name = ProcessRedirectStage.SCHEME),
				@JsonSubTypes.Type(value = ProcessCancelStage.class, name = ProcessCancelStage.SCHEME) })
@JsonAutoDetect(
		fieldVisibility = JsonAutoDetect.Visibility.ANY,
		isGetterVisibility = JsonAutoDetect.Visibility.NONE,
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonPropertyOrder({ "scheme", "id" })
public abstract class ProcessStage {

	// Only "ok" and "cancel" pick other kinds; "fail", any other word and null all yield a
	// ProcessErrorStage with no error set.
	public static ProcessStage fromOutcome(String outcome) {
		if ("ok".equals(outcome)) {
			return new ProcessResultStage();
		}
		if ("cancel".equals(outcome)) {
			return new ProcessCancelStage();
		}
		if ("fail".equals(outcome)) {
			return new ProcessErrorStage();
		}
		return new ProcessErrorStage();
	}

	private String scheme;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	private Object clientData;

	public ProcessStage(String scheme) {
		super();
		this.scheme = scheme;
	}

	public Object getClientData() {
		return clientData;
	}

	public String getScheme() {
		return this.scheme;
	}

	@JsonIgnore
	public boolean isFinal() {
		return false;
	}

	public void setClientData(Object clientData) {
		this.clientData = clientData;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

}
