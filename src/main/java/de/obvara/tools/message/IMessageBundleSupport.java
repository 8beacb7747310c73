package de.obvara.tools.message;

/**
 * An object that provides the messages of its texts.
 */
public interface IMessageBundleSupport {

	public IMessageBundle getMessageBundle();
}
