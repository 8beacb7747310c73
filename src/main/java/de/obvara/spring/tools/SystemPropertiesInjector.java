/*
 * Copies Spring environment properties into JVM system properties while the application context is
 * initialized. Entries under "system." always replace an existing system property, while entries
 * under "system-optional." are applied only when the key has no value yet. Each outcome is logged
 * at INFO. The "system." pass runs first, so a key that appears in both groups is already set when
 * the optional pass reaches it, and that value is kept.
 */
package de.obvara.spring.tools;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.util.Map;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.PropertySources;

/**
 * Make sure certain System properties are set
 * 
 */
@Order(101)
public class SystemPropertiesInjector extends CommonApplicationContextInitializer {

	private static final ILogger Log = PACKAGE.Log;

	@Override
	public void initialize(ConfigurableApplicationContext ctxt) {
		// The base initializer runs before the environment's property sources are read.
		super.initialize(ctxt);
		PropertySources ps = ctxt.getEnvironment().getPropertySources();
		// "system." properties always overwrite existing values
		Map<String, Object> alwaysProps = PropertySourceTools.getSubProperties(ps, "system.");
		for (Map.Entry<String, Object> prop : alwaysProps.entrySet()) {
			String key = prop.getKey();
			// String.valueOf turns a null value into the text "null" instead of failing.
			String value = String.valueOf(prop.getValue());
			String oldValue = System.getProperty(key, null);
			System.setProperty(key, value);
			if (oldValue == null) {
				Log.log(Level.INFO, "system property set '" + key + "' to '" + value + "'");
			} else {
				Log.log(Level.INFO, "system property change '" + key + "' from '" + oldValue + "' to '" + value + "'");
			}
		}
		// "system-optional." properties are only set when not yet defined
		Map<String, Object> optionalProps = PropertySourceTools.getSubProperties(ps, "system-optional.");
		for (Map.Entry<String, Object> prop : optionalProps.entrySet()) {
			String key = prop.getKey();
			String value = String.valueOf(prop.getValue());
			String oldValue = System.getProperty(key, null);
			if (oldValue == null) {
				System.setProperty(key, value);
				Log.log(Level.INFO, "system property set '" + key + "' to '" + value + "'");
			} else {
				Log.log(Level.INFO, "system property keep '" + key + "' as '" + oldValue + "'");
			}
		}
	}

	@Override
	public String toString() {
		return "system property synchronizer";
	}

}
