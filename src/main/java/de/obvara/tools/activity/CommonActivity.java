package de.obvara.tools.activity;

import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.yalf.api.ILogger;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

/**
 * Base of activities. The outcome is held by a future: the first of {@link #finish(Object)},
 * {@link #fail(Throwable)} and {@link #cancel()} wins, later calls are ignored.
 *
 * @param <R>
 *            The result type.
 * @param <P>
 *            The type of the enclosing activity.
 */
public class CommonActivity<R, P extends IActivity<?>> implements IActivity<R> {

	private static final ILogger Log = PACKAGE.Log;

	private final P parent;

	private final CompletableFuture<R> task = new CompletableFuture<>();

	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public CommonActivity() {
		this(null);
	}

	public CommonActivity(P parent) {
		this.parent = parent;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	/**
	 * The callback runs when the activity ends, with the result or the failure; at once if it has
	 * ended already.
	 */
	public void addTaskCallback(BiConsumer<? super R, ? super Throwable> callback) {
		task.whenComplete(callback);
	}

	@Override
	public void cancel() {
		if (task.cancel(false)) {
			Log.debug("{} cancelled", getLogLabel());
			onCancelled();
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Runs {@link #execute()}, whose exceptions reach the caller.
	 */
	@Override
	public void enter() throws Exception {
		Log.debug("{} enter", getLogLabel());
		execute();
	}

	/**
	 * The work done on enter; it may end the activity at once.
	 */
	protected void execute() throws Exception {
	}

	@Override
	public void fail(Throwable t) {
		if (task.completeExceptionally(t)) {
			Log.debug("{} failed ({})", getLogLabel(), ExceptionTools.getMessage(t));
		}
	}

	@Override
	public void finish(R result) {
		if (task.complete(result)) {
			Log.debug("{} finished", getLogLabel());
		}
	}

	@Override
	public R get() throws Exception {
		try {
			return task.get();
		} catch (ExecutionException e) {
			Throwable t = ExceptionTools.unwrap(e);
			throw t instanceof Exception ? (Exception) t : e;
		}
	}

	public String getLogLabel() {
		return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
	}

	public P getParent() {
		return parent;
	}

	@Override
	public boolean isDone() {
		return task.isDone();
	}

	/**
	 * Finishes without a result.
	 */
	public void ok() {
		finish(null);
	}

	/**
	 * Hook run once when the activity is cancelled.
	 */
	protected void onCancelled() {
	}

	protected void triggerChanged(String property, Object oldValue, Object newValue) {
		changes.firePropertyChange(property, oldValue, newValue);
	}

}
