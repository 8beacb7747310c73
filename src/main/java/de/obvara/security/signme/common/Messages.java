/*
 * Static shortcuts that pass a message code and its arguments on to this package's message bundle.
 */
package de.obvara.security.signme.common;

import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.IMessageBundle;

public class Messages {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	public static IMessage getMessage(String code, Object... args) {
		return Msg.getMessage(code, args);
	}

	public static String getString(String code, Object... args) {
		return Msg.getString(code, args);
	}

}
