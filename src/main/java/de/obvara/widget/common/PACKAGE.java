/*
 * Gives the classes of this package one shared logger, named after this holder class.
 */
package de.obvara.widget.common;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

class PACKAGE {
	public static final ILogger Log = LogTools.getLogger(PACKAGE.class);

	private PACKAGE() {
	}
}
