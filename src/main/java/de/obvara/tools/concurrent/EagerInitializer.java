package de.obvara.tools.concurrent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds back initializations that should run eagerly but only once the application is set up;
 * {@link #release()} runs them. After the release they run at once.
 */
public class EagerInitializer {

	private static final EagerInitializer ACTIVE = new EagerInitializer();

	public static EagerInitializer get() {
		return ACTIVE;
	}

	private List<Runnable> pending = new ArrayList<>();

	public void release() {
		List<Runnable> tasks;
		synchronized (this) {
			if (pending == null) {
				return;
			}
			tasks = pending;
			pending = null;
		}
		tasks.forEach(Runnable::run);
	}

	public void submit(Runnable task) {
		synchronized (this) {
			if (pending != null) {
				pending.add(task);
				return;
			}
		}
		task.run();
	}
}
