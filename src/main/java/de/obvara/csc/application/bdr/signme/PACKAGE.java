/*
 * Holds the one logger that classes in this package share.
 */
package de.obvara.csc.application.bdr.signme;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

class PACKAGE {
	static final public ILogger Log = LogTools.getLogger(PACKAGE.class);
}
