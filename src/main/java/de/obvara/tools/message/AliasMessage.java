package de.obvara.tools.message;

/**
 * A message under another code, with the text of the original.
 */
public class AliasMessage implements IMessage {

	private final String code;

	private final IMessage message;

	public AliasMessage(String code, IMessage message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getString() {
		return message.getString();
	}

	@Override
	public String toString() {
		return getString();
	}
}
