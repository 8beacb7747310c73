/*
 * Holds the logger and message bundle shared by this package's classes. Both are created once,
 * when the class initializes.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

/**
 * Package-wide logger and message bundle.
 */
class PACKAGE {

	public static final ILogger Log = LogTools.getLogger(PACKAGE.class);

	public static final IMessageBundle Messages = MessageTools.getMessageBundle(PACKAGE.class);

}
