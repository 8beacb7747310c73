/*
 * No-op progress monitor, shared as one instance, for callers that need a monitor but report
 * nothing.
 */
package de.obvara.tools.progress;

/**
 * A monitor that ignores all progress.
 */
public class NullProgressMonitor implements IProgressMonitor {

	/**
	 * Stateless, so one instance serves all callers.
	 */
	private static final NullProgressMonitor ACTIVE = new NullProgressMonitor();

	public static IProgressMonitor get() {
		return ACTIVE;
	}

	@Override
	public void begin(String taskName, int totalWork) {
	}

	@Override
	public void end() {
	}

	@Override
	public void subTask(String name) {
	}

	@Override
	public void worked(int work) {
	}
}
