/*
 * Dumps the startup configuration to the log. It lists the JVM input arguments, then every
 * property source by name. For enumerable sources it also lists each property with names sorted.
 * Property names that fully match a hide regex have their value shown as '?', and this includes -D
 * arguments.
 */
package de.obvara.spring.tools;

import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.PropertySource;

public class PrintProperties extends CommonApplicationContextInitializer<ConfigurableApplicationContext> {

	private static final ILogger Log = LogTools.getLogger(PrintProperties.class);

	private static final String HIDE_PROPERTY = "de.obvara.spring.tools.PrintProperties.hide";

	/**
	 * Splits "-Ddb.password=x" into the name "db.password" up to the first '=' and the value.
	 */
	private static final Pattern SYSTEM_PROPERTY_PATTERN = Pattern.compile("-D(?<name>[^=]*)=(.*)");

	/**
	 * Either set through setHide or read once from HIDE_PROPERTY; a pattern that is already set is
	 * never overwritten by the property.
	 */
	private Pattern hidePattern;

	@Override
	public void initialize(ConfigurableApplicationContext context) {
		super.initialize(context);

		// An empty or missing hide property leaves the pattern null, so nothing is masked.
		if (hidePattern == null) {
			String regex = getProperty(context, HIDE_PROPERTY);
			if (!StringTools.isEmpty(regex)) {
				hidePattern = Pattern.compile(regex);
			}
		}
		Log.info("");
		Log.info("spring properties");
		Log.info("+- vm arguments");
		RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
		List<String> arguments = runtimeMxBean.getInputArguments();
		for (String argument : arguments) {
			Log.info("   +- argument '{}'", maskArgument(argument));
		}

		Log.info("+- property sources");
		for (PropertySource<?> propertySource : context.getEnvironment().getPropertySources()) {
			Log.info("   +- property source {}", propertySource.getName());
			// Non-enumerable sources cannot list their names, so only the source name is logged.
			if (propertySource instanceof EnumerablePropertySource<?>) {
				EnumerablePropertySource<?> enumerablePropertySource = (EnumerablePropertySource<?>) propertySource;
				String[] propertyNames = enumerablePropertySource.getPropertyNames();
				// Sorts the array returned by the source in place.
				Arrays.sort(propertyNames);
				for (String name : propertyNames) {
					Object value;
					if (isHidden(name)) {
						value = '?';
					} else {
						value = enumerablePropertySource.getProperty(name);
					}
					Log.info("   |  +- {}={}", name, value);
				}
			}
		}
	}

	private boolean isHidden(String name) {
		// Requires a match of the whole name: ".*password" hides "db.password", but "password"
		// alone does not.
		return hidePattern != null && hidePattern.matcher(name).matches();
	}

	private String maskArgument(String argument) {
		if (hidePattern == null) {
			return argument;
		}
		Matcher matcher = SYSTEM_PROPERTY_PATTERN.matcher(argument);
		if (matcher.matches()) {
			String name = matcher.group("name");
			if (isHidden(name)) {
				return "-D" + name + "=?";
			}
		}
		// Arguments that are not -Dname=value forms, or whose name is not hidden, are logged
		// unchanged.
		return argument;
	}

	public void setHide(Pattern hidePattern) {
		this.hidePattern = hidePattern;
	}

	@Override
	public String toString() {
		return "property printer";
	}
}
