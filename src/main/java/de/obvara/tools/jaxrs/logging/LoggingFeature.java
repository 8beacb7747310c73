package de.obvara.tools.jaxrs.logging;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;
import de.obvara.tools.yalf.common.LogTools;

import javax.ws.rs.RuntimeType;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

public class LoggingFeature implements Feature {

	/**
	 * The default maximum entity size used when none is given.
	 */
	public final static int DEFAULT_MAX_ENTITY_SIZE = 8 * 1024;

	/**
	 * The level which the logging messages are sent to the logger.
	 */
	public final static Level DEFAULT_LOGGER_LEVEL = Level.DEBUG;

	/**
	 * Default name of the logger used to log the messages.
	 */
	public final static String DEFAULT_LOGGER_NAME = LoggingFeature.class.getName();

	/**
	 * Level of logging detail printed by the {@code LoggingFeature}.
	 */
	public static enum Verbosity {
		/**
		 * Log just the request / response headers. The message entity is not
		 * logged.
		 */
		HEADERS_ONLY,
		/**
		 * Log the request / response headers and a textual representation of a
		 * message payload. Binary entities are not logged.
		 */
		@SuppressWarnings("javadoc")
		PAYLOAD_TEXT,
		/**
		 * Log the request / response headers and an entity when the payload
		 * logging is enabled for given entity. Textual entities are printed
		 * entirely, while binary entities are represented just with their byte
		 * count.
		 */
		PAYLOAD_ANY
	}

	/**
	 * Default verbosity level of the logging printed by {@code
	 * LoggingFeature}.
	 */
	public final static Verbosity DEFAULT_VERBOSITY = Verbosity.PAYLOAD_TEXT;

	private final ILogger filterLogger;
	private final Verbosity verbosity;
	private final Integer maxEntitySize;
	private final Level level;

	public LoggingFeature() {
		this(null, null, null, null);
	}

	public LoggingFeature(ILogger logger) {
		this(logger, null, null, null);
	}

	public LoggingFeature(ILogger logger, Verbosity verbosity) {
		this(logger, null, verbosity, null);
	}

	public LoggingFeature(ILogger logger, Integer maxEntitySize) {
		this(logger, null, DEFAULT_VERBOSITY, maxEntitySize);
	}

	public LoggingFeature(ILogger logger, Level level, Verbosity verbosity,
			Integer maxEntitySize) {
		this.filterLogger = logger;
		this.level = level;
		this.verbosity = verbosity;
		this.maxEntitySize = maxEntitySize;
	}

	@Override
	public boolean configure(FeatureContext context) {
		if (context.getConfiguration().getRuntimeType() == RuntimeType.CLIENT) {
			ClientLoggingFilter clientLoggingFilter = new ClientLoggingFilter(
					filterLogger != null ? filterLogger : LogTools
							.getLogger(DEFAULT_LOGGER_NAME),
					level != null ? level : DEFAULT_LOGGER_LEVEL,
					verbosity != null ? verbosity : DEFAULT_VERBOSITY,

					maxEntitySize != null ? maxEntitySize.intValue()
							: DEFAULT_MAX_ENTITY_SIZE);
			context.register(clientLoggingFilter);
			return true;

		} else if (context.getConfiguration().getRuntimeType() == RuntimeType.SERVER) {
			ServerLoggingFilter serverClientFilter = new ServerLoggingFilter(
					filterLogger != null ? filterLogger : LogTools
							.getLogger(DEFAULT_LOGGER_NAME),
					level != null ? level : DEFAULT_LOGGER_LEVEL,
					verbosity != null ? verbosity : DEFAULT_VERBOSITY,
					maxEntitySize != null ? maxEntitySize.intValue()
							: DEFAULT_MAX_ENTITY_SIZE);
			context.register(serverClientFilter);
			return true;
		}
		return false;
	}

}
