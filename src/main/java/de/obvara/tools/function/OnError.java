package de.obvara.tools.function;

import de.obvara.tools.yalf.api.ILogger;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Adapts functions that may throw to plain ones that handle the failure.
 */
public final class OnError {

	/**
	 * A function that logs a failure of <code>function</code> as a warning and then gives the
	 * fallback's value.
	 */
	public static <T, R> Function<T, R> log(Throwing.Specific.Function<T, R, ? extends Exception> function, ILogger log,
			Supplier<R> fallback) {
		return value -> {
			try {
				return function.apply(value);
			} catch (Exception e) {
				log.warn("{} failed for {}: {}", function, value, e.getMessage(), e); //$NON-NLS-1$
				return fallback.get();
			}
		};
	}

	private OnError() {
	}
}
