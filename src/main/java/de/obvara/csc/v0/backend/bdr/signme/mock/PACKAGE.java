package de.obvara.csc.v0.backend.bdr.signme.mock;

import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

/**
 * Package-wide logger and message bundle, both looked up through this class.
 */
class PACKAGE {

	public static final ILogger Log = LogTools.getLogger(PACKAGE.class);

	/**
	 * Get the message bundle for this {@link Package}.
	 *
	 * @return The message bundle.
	 */
	public static IMessageBundle getMessages() {
		return MessageTools.getMessageBundle(PACKAGE.class);
	}

}
