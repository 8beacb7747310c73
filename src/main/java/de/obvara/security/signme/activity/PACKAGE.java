package de.obvara.security.signme.activity;

import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

/**
 * Holds the package-wide logger and the message bundle "messages" of this package. It is not
 * instantiable.
 */
final class PACKAGE {
	public static final ILogger Log = LogTools.getLogger(PACKAGE.class);

	public static final IMessageBundle Messages = MessageTools.getMessageBundle(PACKAGE.class);

	private PACKAGE() {
	}
}
