package de.obvara.tools.component;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Checks the resources of a holder periodically while it has any and hands the expired ones to
 * {@link IResourceHolder#expire(IExpirationSupport)}. {@link #wake()} starts the checks; they stop
 * when the holder is empty.
 */
public class ExpirationWatchdog {

	/**
	 * The owner of the watched resources.
	 */
	public static interface IResourceHolder {

		public void expire(IExpirationSupport resource);

		public int getResourceCount();

		public List<IExpirationSupport> getResources();
	}

	private static final long PERIOD = 1000;

	private static final ScheduledExecutorService Timer = Executors.newSingleThreadScheduledExecutor((r) -> {
		Thread thread = new Thread(r, "ExpirationWatchdog");
		thread.setDaemon(true);
		return thread;
	});

	private final IResourceHolder holder;

	private ScheduledFuture<?> task;

	public ExpirationWatchdog(IResourceHolder holder) {
		this.holder = holder;
	}

	protected synchronized void check() {
		for (IExpirationSupport resource : holder.getResources()) {
			if (resource.isExpired()) {
				holder.expire(resource);
			}
		}
		if (holder.getResourceCount() == 0 && task != null) {
			task.cancel(false);
			task = null;
		}
	}

	public synchronized void wake() {
		if (task == null) {
			task = Timer.scheduleWithFixedDelay(this::check, PERIOD, PERIOD, TimeUnit.MILLISECONDS);
		}
	}

}
