/*
 * Holds the logger shared by this package's classes, created once when the class initializes.
 */
package de.obvara.tools.license.mbean;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

/**
 * Package-wide logger.
 */
class PACKAGE {

	public static final ILogger Log = LogTools.getLogger(PACKAGE.class);

}
