package de.obvara.tools.concurrent;

/**
 * Thread helpers.
 */
public final class ThreadTools {

	/**
	 * Sleep <code>millis</code>; an interrupt ends the sleep and stays set on the thread.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private ThreadTools() {
	}
}
