package de.obvara.spring.tools;

import de.obvara.tools.file.PathTools;
import de.obvara.tools.system.SystemTools;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.core.env.CompositePropertySource;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.env.PropertySources;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.core.io.support.ResourcePropertySource;

abstract public class PropertySourceTools {

	/**
	 * The name of the environment property source bootstrapped from system
	 * conventions
	 */
	public static final String PS_BOOTSTRAP = "bootstrap";

	/**
	 * The name of the environment property source that tries to load default
	 * settings from {@code classpath:builtin.properties}
	 */
	public static final String PS_BUILTIN = "builtin";

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Try to determine system predefined properties.
	 *
	 * @param env
	 *            The environment
	 * @return The created property source instance
	 * @see #createPropertySourceBootstrap(ConfigurableEnvironment)
	 */
	public static PropertySource addPropertySourceBootstrap(ConfigurableEnvironment env) {

		// Idempotent: an existing bootstrap source is returned as is and never replaced.
		PropertySource<?> ps = env.getPropertySources().get(PS_BOOTSTRAP);
		if (ps != null) {
			return ps;
		}
		ps = createPropertySourceBootstrap(env);
		// Placed just before builtin so bootstrap values beat builtin defaults. Without builtin it
		// is appended with the lowest precedence.
		if (env.getPropertySources().contains(PS_BUILTIN)) {
			env.getPropertySources().addBefore(PS_BUILTIN, ps);
		} else {
			env.getPropertySources().addLast(ps);
		}
		return ps;
	}

	/**
	 * Attach a property source from {@code classpath:builtin.properties}.
	 *
	 * @param env
	 *            The environment
	 * @return The added property source instance
	 */
	public static PropertySource addPropertySourceBuiltin(ConfigurableEnvironment env) {
		// Idempotent: an existing builtin source is returned as is.
		PropertySource<?> ps = env.getPropertySources().get(PS_BUILTIN);
		if (ps != null) {
			return ps;
		}

		String tmpTarget = "classpath:builtin.properties";
		ps = createPropertySourceResource(env, PS_BUILTIN, tmpTarget);
		if (ps != null) {
			// Appended last, so builtin defaults lose to every other source.
			env.getPropertySources().addLast(ps);
			return ps;
		}
		Log.info("no properties found at {}", tmpTarget);
		// The file is absent, so nothing is added and null is returned.
		return null;
	}

	/**
	 * Create the bootstrap property source.
	 *
	 * @param env
	 *            The environment
	 * @return The created property source instance
	 */
	public static PropertySource createPropertySourceBootstrap(ConfigurableEnvironment env) {

		ApplicationDescriptor app = ApplicationDescriptor.create(env);
		Map<String, Object> bootstrapMap = new HashMap<>();

		// Every platform defines the same six prefixed keys; only the paths differ.
		if (SystemTools.isWindows()) {
			Log.info("property source  bootstrapping for windows");
			// user.home and ProgramData come from the environment. For example, family "app"
			// yields <user.home>/app/config.
			bootstrapMap.put(app.prefixProperty("config.user"),
					PathTools.join(env.getProperty("user.home"), app.getApplicationFamily(), "config"));
			bootstrapMap.put(app.prefixProperty("config.shared"),
					PathTools.join(env.getProperty("ProgramData"), app.getApplicationFamily(), "config"));
			bootstrapMap.put(app.prefixProperty("data.user"),
					PathTools.join(env.getProperty("user.home"), app.getApplicationFamily(), "data"));
			bootstrapMap.put(app.prefixProperty("data.shared"),
					PathTools.join(env.getProperty("ProgramData"), app.getApplicationFamily(), "data"));
			bootstrapMap.put(app.prefixProperty("log.dir"),
					PathTools.join(env.getProperty("ProgramData"), app.getApplicationFamily(), "log"));
			bootstrapMap.put(app.prefixProperty("log.name"), app.getApplicationName());
		} else if (SystemTools.isLinux()) {
			Log.info("property source  bootstrapping for linux");
			bootstrapMap.put(app.prefixProperty("config.user"),
					PathTools.join(env.getProperty("user.home"), app.getApplicationFamily(), "config"));
			// System-wide locations; for family "app", for example, /etc/app, /var/lib/app and
			// /var/log/app.
			bootstrapMap.put(app.prefixProperty("config.shared"), PathTools.join("/etc", app.getApplicationFamily()));
			bootstrapMap.put(app.prefixProperty("data.user"),
					PathTools.join(env.getProperty("user.home"), app.getApplicationFamily(), "data"));
			bootstrapMap.put(app.prefixProperty("data.shared"), PathTools.join("/var/lib", app.getApplicationFamily()));
			bootstrapMap.put(app.prefixProperty("log.dir"), PathTools.join("/var/log", app.getApplicationFamily()));
			bootstrapMap.put(app.prefixProperty("log.name"), app.getApplicationName());
		} else {
			// Other platforms get the same layout as Linux.
			Log.info("property source  bootstrapping for other platform");
			bootstrapMap.put(app.prefixProperty("config.user"),
					PathTools.join(env.getProperty("user.home"), app.getApplicationFamily(), "config"));
			bootstrapMap.put(app.prefixProperty("config.shared"), PathTools.join("/etc", app.getApplicationFamily()));
			bootstrapMap.put(app.prefixProperty("data.user"),
					PathTools.join(env.getProperty("user.home"), app.getApplicationFamily(), "data"));
			bootstrapMap.put(app.prefixProperty("data.shared"), PathTools.join("/var/lib", app.getApplicationFamily()));
			bootstrapMap.put(app.prefixProperty("log.dir"), PathTools.join("/var/log", app.getApplicationFamily()));
			bootstrapMap.put(app.prefixProperty("log.name"), app.getApplicationName());
		}

		return new MapPropertySource(PS_BOOTSTRAP, bootstrapMap);
	}

	public static PropertySource createPropertySourceResource(ConfigurableEnvironment env, String name, String path) {
		try {
			// Placeholders must resolve; an unresolvable one throws IllegalArgumentException
			// instead of returning null.
			String expanded = env.resolveRequiredPlaceholders(path);
			Log.debug("Create PropertySource {} at {}", name, expanded);
			ResourcePropertySource propertySource = new ResourcePropertySource(name, expanded);
			Log.info("PropertySource {} at {} loaded", name, path);
			return propertySource;
		} catch (IOException e) {
			// A missing or unreadable resource yields null, not an exception.
			Log.info("PropertySource {} at {} not available", name, path);
			return null;
		}
	}

	public static PropertySource createPropertySourceResources(ConfigurableEnvironment env,
			ResourceLoader resourceLoader, String name, String path) {
		try {
			CompositePropertySource propertySource = new CompositePropertySource(name);
			String expanded = env.resolveRequiredPlaceholders(path);
			Log.debug("Create composite PropertySource {} at {}", name, expanded);

			ResourcePatternResolver resourcePatternResolver = ResourcePatternUtils
					.getResourcePatternResolver(resourceLoader);
			Resource[] resources = resourcePatternResolver.getResources(expanded);
			for (Resource resource : resources) {
				Log.debug("Create composite PropertySource {} found {}", name, resource.getDescription());
				// Children keep the resolver's order. For a duplicate key, the composite returns
				// the value from the earliest child.
				ResourcePropertySource child = new ResourcePropertySource(resource);
				propertySource.addPropertySource(child);
			}

			return propertySource;
		} catch (IOException e) {
			// A read failure in any child drops the whole composite and returns null.
			Log.info("Create PropertySource {} at {} not available", name, path);
			return null;
		}
	}

	/**
	 * Determine the "application class" name under this context
	 * <p>
	 * The result is taken from the {@code de.obvara.application.class} property.
	 * If not found, an empty String is returned.
	 *
	 * @param env
	 *            The environment
	 * @return The "application class" name under this context
	 */
	public static String getApplicationClass(ConfigurableEnvironment env) {
		return env.getProperty("de.obvara.application.class", "");
	}

	/**
	 * Determine the "application family" name under this context
	 * <p>
	 * The result is taken from the {@code de.obvara.application.family} property.
	 * If not found, "application" is assumed.
	 *
	 * @param env
	 *            The environment
	 * @return The "application family" name under this context
	 */
	public static String getApplicationFamily(ConfigurableEnvironment env) {
		return env.getProperty("de.obvara.application.family", "application");
	}

	/**
	 * Determine the "application name" under this context
	 * <p>
	 * The default implementation will take the result from the
	 * {@code de.obvara.application.name} property. If not found, "application" is
	 * assumed.
	 *
	 * @param env
	 *            The environment
	 * @return The "application name" under this context
	 */
	public static String getApplicationName(ConfigurableEnvironment env) {
		return env.getProperty("de.obvara.application.name", "application");
	}

	/**
	 * Null marks a name outside the prefix. For example, "db.url" with prefix "db." gives "url".
	 */
	private static String getSubKey(String name, String keyPrefix) {
		if (name.startsWith(keyPrefix)) {
			return name.substring(keyPrefix.length());
		}
		return null;
	}

	/**
	 * Get a map of properties starting with prefix.
	 *
	 * @param propertySources
	 *            The list {@link PropertySource} to search
	 * @param keyPrefix
	 *            The prefix for the sub level of keys.
	 * @return The map of sub keys with first matching values
	 */
	public static Map<String, Object> getSubProperties(PropertySources propertySources, String keyPrefix) {
		// Insertion order follows the order of the sources.
		Map<String, Object> subProperties = new LinkedHashMap<>();
		for (PropertySource<?> source : propertySources) {
			if (source instanceof EnumerablePropertySource) {
				EnumerablePropertySource<?> enumerable = (EnumerablePropertySource<?>) source;
				for (String name : enumerable.getPropertyNames()) {
					String key = getSubKey(name, keyPrefix);
					if (key != null) {
						// computeIfAbsent keeps the value from the first, highest-precedence
						// source that has the key.
						subProperties.computeIfAbsent(key, ignore -> source.getProperty(name));
					}
				}
			}
		}
		// Callers get a read-only view.
		return Collections.unmodifiableMap(subProperties);
	}

	private PropertySourceTools() {
	}
}
