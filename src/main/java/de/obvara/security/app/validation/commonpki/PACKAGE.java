package de.obvara.security.app.validation.commonpki;

import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

/**
 * Holds the logger and message bundle shared by this package; it cannot be instantiated.
 */
final class PACKAGE {
	public static final ILogger Log = LogTools.getLogger(PACKAGE.class);

	public static final IMessageBundle Messages = MessageTools.getMessageBundle(PACKAGE.class);

	private PACKAGE() {
	}
}
