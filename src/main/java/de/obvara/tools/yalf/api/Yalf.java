package de.obvara.tools.yalf.api;

import org.slf4j.MDC;

/**
 * Entry to the logging system's context: the mapped diagnostic context (MDC) whose values are
 * written with each log line of the current thread.
 */
public final class Yalf {

	/**
	 * The mapped diagnostic context of the current thread.
	 */
	public static class Mdc {
		public void put(String key, String value) {
			MDC.put(key, value);
		}

		public void remove(String key) {
			MDC.remove(key);
		}
	}

	private static final Yalf ACTIVE = new Yalf();

	public static Yalf get() {
		return ACTIVE;
	}

	private final Mdc mdc = new Mdc();

	private Yalf() {
	}

	public Mdc getMDC() {
		return mdc;
	}
}
