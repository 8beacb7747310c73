package de.obvara.tools.yalf.api;

/**
 * A logger. Messages use "{}" placeholders that are replaced by the arguments in order; a
 * trailing {@link Throwable} argument is logged with its stack trace.
 */
public interface ILogger {

	public boolean isLoggable(Level level);

	public void log(Level level, String message, Object... args);

	default public void trace(String message, Object... args) {
		log(Level.TRACE, message, args);
	}

	default public void debug(String message, Object... args) {
		log(Level.DEBUG, message, args);
	}

	default public void info(String message, Object... args) {
		log(Level.INFO, message, args);
	}

	default public void warn(String message, Object... args) {
		log(Level.WARN, message, args);
	}

	default public void severe(String message, Object... args) {
		log(Level.SEVERE, message, args);
	}
}
