package de.obvara.tools.progress;

/**
 * Receives the progress of an activity: begin, sub tasks, worked units and end.
 */
public interface IProgressMonitor {

	public void begin(String taskName, int totalWork);

	public void end();

	public void subTask(String name);

	public void worked(int work);
}
