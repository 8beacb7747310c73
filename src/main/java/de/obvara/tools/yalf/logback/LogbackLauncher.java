/*
 * Reconfigures Logback from the set stream. It resets the running context, puts the properties
 * into it so the configuration can refer to them, then runs Joran on the stream, which is closed
 * afterwards.
 */
package de.obvara.tools.yalf.logback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

/**
 * (Re-)configures Logback from a configuration stream, with properties that the configuration may
 * refer to as "${name}".
 */
public class LogbackLauncher {

	private Map<String, String> properties = new HashMap<>();

	private InputStream configurationStream;

	public void configureLogging() throws IOException {
		// Works only when Logback is the SLF4J binding; otherwise this cast fails.
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		// Reset drops the appenders and loggers of any earlier configuration before the properties
		// and the new configuration are applied.
		context.reset();
		properties.forEach(context::putProperty);
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(context);
		try (InputStream is = configurationStream) {
			configurator.doConfigure(is);
		} catch (JoranException e) {
			// A Joran failure is passed on as IOException, the same checked type a failing close
			// of the stream throws.
			throw new IOException(e);
		}
	}

	public void setConfigurationStream(InputStream configurationStream) {
		this.configurationStream = configurationStream;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
