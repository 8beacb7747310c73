package de.obvara.spring.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * A Preferences object that delegates to a Spring Environment.
 * <p>
 * This Preferences is a simple mapping from property names to arbitrary top
 * level names.
 */
public class SpringMappedPreferences extends AbstractPreferences {

	/**
	 * Field injected, so it is null until Spring injects it. Children receive it as it is at
	 * childSpi time.
	 */
	@Autowired
	private ConfigurableEnvironment environment;

	/**
	 * The name mapping definition. Keys are the names that show up in the
	 * preferences tree, the values are arbitrary property names or prefixes
	 * (like "appcontext").
	 */
	private Map<String, String> nameMapping = new HashMap<>();

	/**
	 * Passed unchanged to every mapped child.
	 */
	private IPathCanonicalizer canonicalizer;

	/**
	 * Create a Preferences implementation that uses the Spring Environment for
	 * data access.
	 */
	public SpringMappedPreferences() {
		// Root node with no parent and an empty name.
		super(null, "");
		this.canonicalizer = new PathCanonicalizer(false, false, false);
	}

	/**
	 * Create a Preferences implementation that uses the Spring Environment for
	 * data access.
	 */
	public SpringMappedPreferences(IPathCanonicalizer pathCanonicalizer) {
		super(null, "");
		this.canonicalizer = pathCanonicalizer;
	}

	@Override
	protected String[] childrenNamesSpi() throws BackingStoreException {
		// Children are exactly the mapping keys. The root itself holds no keys or values.
		return nameMapping.keySet().toArray(new String[nameMapping.size()]);
	}

	@Override
	protected AbstractPreferences childSpi(String name) {
		String mapped = nameMapping.get(name);
		// Unmapped names yield a SpringUnknownPreferences node instead of an error.
		if (mapped == null) {
			return new SpringUnknownPreferences(environment, null, "");
		}
		// The mapped value becomes the child's property prefix: mapping "app" to "appcontext"
		// makes child "app" read keys under "appcontext.".
		return new SpringPreferences(environment, canonicalizer, mapped, "");
	}

	@Override
	protected void flushSpi() throws BackingStoreException {
		// nothing to do
	}

	public IPathCanonicalizer getCanonicalizer() {
		return canonicalizer;
	}

	protected ConfigurableEnvironment getEnvironment() {
		return environment;
	}

	public Map<String, String> getNameMapping() {
		return nameMapping;
	}

	@Override
	protected String getSpi(String key) {
		return null;
	}

	@Override
	protected String[] keysSpi() throws BackingStoreException {
		return new String[0];
	}

	@Override
	protected void putSpi(String key, String value) {
		// nothing to do
	}

	@Override
	protected void removeNodeSpi() throws BackingStoreException {
		// nothing to do
	}

	@Override
	protected void removeSpi(String key) {
		// nothing to do
	}

	public void setCanonicalizer(IPathCanonicalizer canonicalizer) {
		this.canonicalizer = canonicalizer;
	}

	public void setEnvironment(ConfigurableEnvironment environment) {
		this.environment = environment;
	}

	/**
	 * Stored by reference, so later changes to the map change the children listed.
	 */
	public void setNameMapping(Map<String, String> rootNameMapping) {
		this.nameMapping = rootNameMapping;
	}

	@Override
	protected void syncSpi() throws BackingStoreException {
		// nothing to do
	}

}
