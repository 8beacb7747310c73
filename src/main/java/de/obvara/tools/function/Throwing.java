package de.obvara.tools.function;

/**
 * Functional interfaces that may throw.
 */
public final class Throwing {

	/**
	 * Functional interfaces that throw a specific checked exception.
	 */
	public static final class Specific {

		@FunctionalInterface
		public interface Function<T, R, E extends Throwable> {
			R apply(T value) throws E;
		}

		@FunctionalInterface
		public interface Supplier<T, E extends Throwable> {
			T get() throws E;
		}

		private Specific() {
		}
	}

	private Throwing() {
	}
}
