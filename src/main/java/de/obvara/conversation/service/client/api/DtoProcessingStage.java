/*
 * Represents a reply stage tagged with the Processing scheme as a Jackson-mapped bean; the
 * no-argument constructor hands SCHEME to the parent, and optional fields are left out of the JSON
 * while null.
 */
package de.obvara.conversation.service.client.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.obvara.tools.jackson.TypedDeserializer;
import de.obvara.tools.jackson.TypedSerializer;

public class DtoProcessingStage extends DtoReplyStage {

	private static final int DEFAULT_DELAY = 500;

	public static final String SCHEME = "urn:obvara:names:conversation:1.0:schemes:Processing";

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String message;

	/**
	 * As a primitive int, the poll delay is always written out, and a payload without it keeps the
	 * default of 500.
	 */
	private int pollDelay = DEFAULT_DELAY;

	/**
	 * The state has no fixed type, so the typed serializer and deserializer convert it.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonDeserialize(using = TypedDeserializer.class)
	@JsonSerialize(using = TypedSerializer.class)
	private Object state;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Float work;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Float worked;

	public DtoProcessingStage() {
		// Every instance gets this scheme, including ones Jackson builds while deserializing.
		super(SCHEME);
	}

	public String getMessage() {
		return message;
	}

	public int getPollDelay() {
		return pollDelay;
	}

	public Object getState() {
		return state;
	}

	public Float getWork() {
		return work;
	}

	public Float getWorked() {
		return worked;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPollDelay(int pollDelay) {
		this.pollDelay = pollDelay;
	}

	public void setState(Object result) {
		this.state = result;
	}

	public void setWork(Float work) {
		this.work = work;
	}

	public void setWorked(Float worked) {
		this.worked = worked;
	}

}
