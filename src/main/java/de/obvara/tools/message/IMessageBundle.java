package de.obvara.tools.message;

/**
 * Texts by code. An unknown code gives "!code!".
 */
public interface IMessageBundle {

	public IMessage getMessage(String code, Object... args);

	public String getString(String code, Object... args);
}
