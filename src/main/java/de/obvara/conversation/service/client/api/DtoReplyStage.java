package de.obvara.conversation.service.client.api;

/**
 * Base of the stages a conversation service replies with; the scheme names the kind of stage.
 */
public abstract class DtoReplyStage {

	private String scheme;

	public DtoReplyStage(String scheme) {
		this.scheme = scheme;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

}
