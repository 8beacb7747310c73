package de.obvara.tools.crypto.cryptdec;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

/**
 * Holds the logger shared by this package's classes and cannot be instantiated.
 */
final class PACKAGE {
	public static final ILogger Log = LogTools
			.getLogger(PACKAGE.class);

	private PACKAGE() {
	}
}
