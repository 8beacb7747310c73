/*
 * Spring context initializer that configures Logback while the context is being initialized,
 * unless Logback already has a file configuration and no override is set. It looks for logback.xml
 * first in the user configuration directory and then in the shared one. After that it tries a
 * classpath variant named by the log.config property, then the classpath default, and uses the
 * first that exists. The chosen file goes to a LogbackLauncher with directory, name, level and
 * per-run id values, each stored under a plain and a prefixed key so both forms are available to
 * the configuration.
 */
package de.obvara.spring.tools;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.core.joran.util.ConfigurationWatchListUtil;

import de.obvara.tools.file.PathTools;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.logback.LogbackLauncher;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.SignStyle;
import java.time.temporal.ChronoField;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

@Order(101)
public class SpringLogInitializer extends CommonApplicationContextInitializer {

	/**
	 * Timestamp used as log.id: year (4 to 10 digits), month, day, hour and minute joined by
	 * dashes, then an optional dash with seconds and an optional offset. Formatting a
	 * LocalDateTime prints the seconds but never the offset, since it carries no zone, giving the
	 * form year-MM-dd-HH-mm-ss.
	 */
	public static final DateTimeFormatter FORMAT = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendValue(ChronoField.YEAR, 4, 10, SignStyle.EXCEEDS_PAD)
			.appendLiteral('-')
			.appendValue(ChronoField.MONTH_OF_YEAR, 2)
			.appendLiteral('-')
			.appendValue(ChronoField.DAY_OF_MONTH, 2)
			.appendLiteral('-')
			.appendValue(ChronoField.HOUR_OF_DAY, 2)
			.appendLiteral('-')
			.appendValue(ChronoField.MINUTE_OF_HOUR, 2)
			.optionalStart()
			.appendLiteral('-')
			.appendValue(ChronoField.SECOND_OF_MINUTE, 2)
			.optionalStart()
			.appendOffsetId()
			.toFormatter();

	private static final ILogger Log = PACKAGE.Log;

	public URL getConfigurationUrl() {
		// Requires Logback to be the SLF4J binding for this cast to succeed; a null result is
		// taken below to mean Logback was not configured from a file.
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		return ConfigurationWatchListUtil.getMainWatchURL(context);
	}

	@Override
	public void initialize(ConfigurableApplicationContext ctxt) {
		super.initialize(ctxt);
		// A missing log.override property defaults to the empty string, so only the exact value
		// true forces reconfiguration over an existing Logback setup.
		if (!"true".equals(ctxt.getEnvironment().getProperty(prefixProperty("log.override"), ""))) {
			URL configurationUrl = getConfigurationUrl();
			if (configurationUrl != null) {
				Log.info("{} init spring, log already configured from {}", this, configurationUrl);
				return;
			}
		}

		Resource res = null;
		Resource resource = new FileSystemResource(resolve(ctxt,
				PathTools.join(createVar(prefixProperty("config.user")), "logback.xml")));
		if (!resource.exists()) {
			Log.info("{} init spring, no log configuration {}", this, resource);
			resource = new FileSystemResource(resolve(ctxt,
					PathTools.join(createVar(prefixProperty("config.shared")), "logback.xml")));
		}
		// Each fallback replaces resource only when the previous candidate does not exist; if
		// log.config is empty, the shared-directory resource is kept and simply fails the next
		// check.
		if (!resource.exists()) {
			Log.info("{} init spring, no log configuration {}", this, resource);
			String config = ctxt.getEnvironment().getProperty(prefixProperty("log.config"));
			if (!StringTools.isEmpty(config)) {
				resource = new ClassPathResource(resolve(ctxt,
						PathTools.join("default", "logback-" + config + ".xml")));
			}
		}
		if (!resource.exists()) {
			Log.info("{} init spring, no log configuration {}", this, resource);
			resource = new ClassPathResource(resolve(ctxt, PathTools.join("default", "logback.xml")));
		}
		// With no configuration found anywhere, Logback is left as it is.
		if (!resource.exists()) {
			Log.info("{} init spring, no log configuration {}", this, resource);
			return;
		}
		Log.info("{} init spring, use log configuration {}", this, resource);
		LogbackLauncher launcher = new LogbackLauncher();
		Map<String, String> properties = new HashMap<>();
		properties.put("config.shared", resolve(ctxt, createVar(prefixProperty("config.shared"))));
		properties.put("config.user", resolve(ctxt, createVar(prefixProperty("config.user"))));
		properties.put("data.shared", resolve(ctxt, createVar(prefixProperty("data.shared"))));
		properties.put("data.user", resolve(ctxt, createVar(prefixProperty("data.user"))));
		properties.put("log.dir", resolve(ctxt, createVar(prefixProperty("log.dir"))));
		properties.put("log.name", resolve(ctxt, createVar(prefixProperty("log.name"))));
		// The same id is stored under both keys, so plain and prefixed references name the same
		// run.
		String id = FORMAT.format(LocalDateTime.now());
		properties.put("log.id", id);
		// The inherited getProperty is given INFO as the default level.
		properties.put("log.level", getProperty(ctxt, prefixProperty("log.level"), "INFO"));
		properties.put(prefixProperty("config.shared"), resolve(ctxt, createVar(prefixProperty("config.shared"))));
		properties.put(prefixProperty("config.user"), resolve(ctxt, createVar(prefixProperty("config.user"))));
		properties.put(prefixProperty("data.shared"), resolve(ctxt, createVar(prefixProperty("data.shared"))));
		properties.put(prefixProperty("data.user"), resolve(ctxt, createVar(prefixProperty("data.user"))));
		properties.put(prefixProperty("log.dir"), resolve(ctxt, createVar(prefixProperty("log.dir"))));
		properties.put(prefixProperty("log.name"), resolve(ctxt, createVar(prefixProperty("log.name"))));
		properties.put(prefixProperty("log.id"), id);
		properties.put(prefixProperty("log.level"), getProperty(ctxt, prefixProperty("log.level"), "INFO"));
		launcher.setProperties(properties);

		try {
			launcher.setConfigurationStream(resource.getInputStream());
			launcher.configureLogging();
		} catch (IOException e) {
			Log.info("{} init spring, error reading log configuration {}", this, resource);
		}

	}

	@Override
	public String toString() {
		return "log initializer";
	}

}
