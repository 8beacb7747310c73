package de.obvara.spring.tools;

import java.util.prefs.AbstractPreferences;

import org.springframework.core.env.ConfigurableEnvironment;

/**
 * A preferences node for a name that maps to nothing in the Spring Environment: it has no keys and
 * no children, and writes are dropped.
 */
public class SpringUnknownPreferences extends AbstractPreferences {

	private final ConfigurableEnvironment environment;

	public SpringUnknownPreferences(ConfigurableEnvironment environment, AbstractPreferences parent, String name) {
		super(parent, name);
		this.environment = environment;
	}

	@Override
	protected String[] childrenNamesSpi() {
		return new String[0];
	}

	@Override
	protected AbstractPreferences childSpi(String name) {
		return new SpringUnknownPreferences(environment, this, name);
	}

	@Override
	protected void flushSpi() {
		// nothing to do
	}

	@Override
	protected String getSpi(String key) {
		return null;
	}

	@Override
	protected String[] keysSpi() {
		return new String[0];
	}

	@Override
	protected void putSpi(String key, String value) {
		// nothing to do
	}

	@Override
	protected void removeNodeSpi() {
		// nothing to do
	}

	@Override
	protected void removeSpi(String key) {
		// nothing to do
	}

	@Override
	protected void syncSpi() {
		// nothing to do
	}
}
