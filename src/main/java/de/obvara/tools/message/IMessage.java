package de.obvara.tools.message;

/**
 * A message: a code and its text.
 */
public interface IMessage {

	public String getCode();

	public String getString();
}
