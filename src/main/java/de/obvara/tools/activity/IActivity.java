package de.obvara.tools.activity;

/**
 * A unit of work that is entered, may wait for interactions and ends once: finished with a
 * result, failed or cancelled.
 *
 * @param <R>
 *            The result type.
 */
public interface IActivity<R> {

	public void cancel();

	public void enter() throws Exception;

	public void fail(Throwable t);

	public void finish(R result);

	/**
	 * The result; waits for the end and throws the failure of a failed activity.
	 */
	public R get() throws Exception;

	public boolean isDone();

}
