package de.obvara.tools.reporter;

import de.obvara.tools.message.IMessage;
import de.obvara.tools.progress.IProgressMonitor;
import de.obvara.tools.progress.NullProgressMonitor;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;
import de.obvara.tools.yalf.common.LogTools;

/**
 * Reports activities and status messages to the user; here to the log.
 */
public class Reporter {

	private static final ILogger Log = LogTools.getLogger(Reporter.class);

	private static final Reporter ACTIVE = new Reporter();

	public static Reporter get() {
		return ACTIVE;
	}

	/**
	 * Report the start of an activity of <code>totalWork</code> units; the monitor follows it.
	 */
	public IProgressMonitor reportActivityStart(IMessage message, int totalWork) {
		Log.info("{}", message.getString()); //$NON-NLS-1$
		return NullProgressMonitor.get();
	}

	/**
	 * Report a status message; severity 0 is info, 1 a notice and 2 a warning.
	 */
	public void reportStatus(String message, int severity) {
		Log.log(severity >= 2 ? Level.WARN : Level.INFO, message);
	}
}
