/*
 * Gives this package one shared logger and a message bundle, both looked up by the PACKAGE class.
 */
package de.obvara.csc.v0.service.bdr.signme.impl;

import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

class PACKAGE {

	public static final ILogger Log = LogTools.getLogger(PACKAGE.class);

	public static IMessageBundle getMessages() {
		return MessageTools.getMessageBundle(PACKAGE.class);
	}
}
