/*
 * Adapts SLF4J loggers to ILogger: each level maps to the SLF4J method of the same name, except
 * SEVERE, which falls to the default branch and goes to error. A class's logger is named after its
 * package, so all classes of one package share one logger name.
 */
package de.obvara.tools.yalf.common;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates {@link ILogger} instances on top of SLF4J.
 */
public final class LogTools {

	static class Slf4jLogger implements ILogger {
		private final Logger logger;

		Slf4jLogger(Logger logger) {
			this.logger = logger;
		}

		@Override
		public boolean isLoggable(Level level) {
			switch (level) {
			case TRACE:
				return logger.isTraceEnabled();
			case DEBUG:
				return logger.isDebugEnabled();
			case INFO:
				return logger.isInfoEnabled();
			case WARN:
				return logger.isWarnEnabled();
			default:
				return logger.isErrorEnabled();
			}
		}

		@Override
		public void log(Level level, String message, Object... args) {
			switch (level) {
			case TRACE:
				logger.trace(message, args);
				break;
			case DEBUG:
				logger.debug(message, args);
				break;
			case INFO:
				logger.info(message, args);
				break;
			case WARN:
				logger.warn(message, args);
				break;
			default:
				logger.error(message, args);
			}
		}
	}

	public static ILogger getLogger(Class<?> clazz) {
		// getPackage can return null, for example for a class in the unnamed package; the class
		// name is used then.
		return getLogger(clazz.getPackage() == null ? clazz.getName() : clazz.getPackage().getName());
	}

	public static ILogger getLogger(String name) {
		return new Slf4jLogger(LoggerFactory.getLogger(name));
	}

	private LogTools() {
	}
}
