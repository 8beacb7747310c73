/*
 * Read-only java.util.prefs tree over a Spring environment, in which dots in property names
 * separate nodes. On first use the root node copies into a map every property from enumerable
 * sources whose canonical name starts with its path; the whole tree shares that map. Each node
 * keeps the subset of names under its own prefix and splits them into child names and leaf keys.
 * Children are built from their parent's subset, and writes, removals, flush and sync do nothing.
 */
package de.obvara.spring.tools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.PropertySource;

/**
 * A Preferences object that delegates to a Spring Environment.
 */
public class SpringPreferences extends AbstractPreferences {

	private ConfigurableEnvironment environment;

	/**
	 * Shared by reference with every descendant; keyed by full canonical property name and filled
	 * only by the root's initNode.
	 */
	private Map<String, String> properties;

	private Set<String> children;

	private Set<String> keys;

	/**
	 * Canonical names under this node's prefix; children filter their parent's set, so the parent
	 * must be initialized first.
	 */
	private Set<String> subset;

	private final String path;

	private final IPathCanonicalizer canonicalizer;

	protected SpringPreferences(ConfigurableEnvironment environment,
			IPathCanonicalizer canonicalizer,
			String path,
			String name) {
		super(null, name);
		this.environment = environment;
		this.path = path;
		this.canonicalizer = canonicalizer;
		this.properties = new HashMap<>();
	}

	protected SpringPreferences(ConfigurableEnvironment environment,
			SpringPreferences parent,
			String path,
			String name) {
		super(parent, name);
		this.environment = environment;
		this.path = path;
		this.properties = parent.properties;
		this.canonicalizer = parent.canonicalizer;
	}

	@Override
	protected String[] childrenNamesSpi() throws BackingStoreException {
		initNode();
		return children.toArray(new String[children.size()]);
	}

	@Override
	protected AbstractPreferences childSpi(String name) {
		initNode();
		// initNode above makes sure this node's subset exists before the child, which reads it
		// lazily, is created. A name with no matching properties is still added and flagged
		// newNode, so later listings include it.
		SpringPreferences result = new SpringPreferences(environment, this, prefixed(name), name);
		if (!children.contains(name)) {
			result.newNode = true;
			children.add(name);
		}
		return result;
	}

	@Override
	protected void flushSpi() throws BackingStoreException {
		// nothing to do
	}

	protected ConfigurableEnvironment getEnvironment() {
		return environment;
	}

	@Override
	protected String getSpi(String key) {
		initNode();
		String tmpKey = canonicalizer.canonicalize(key);
		return properties.get(prefixed(tmpKey));
	}

	/**
	 * Runs once per node, guarded by children being null. Example with root path app and
	 * properties app.db.url and app.name: prefix app. leaves db.url and name, so db becomes a
	 * child and name a key. Child db then has prefix app.db. and key url, which getSpi reads from
	 * app.db.url.
	 */
	protected void initNode() {
		if (children != null) {
			return;
		}
		String tmpPrefix = prefixed("");
		keys = new HashSet<>();
		children = new HashSet<>();
		subset = new HashSet<>();
		if (parent() == null) {
			for (PropertySource<?> propertySource : environment.getPropertySources()) {
				if (propertySource instanceof EnumerablePropertySource) {
					for (String key : ((EnumerablePropertySource<?>) propertySource).getPropertyNames()) {
						String tmpKey = canonicalizer.canonicalize(key);
						if (tmpKey.startsWith(tmpPrefix)) {
							String value = environment.getProperty(key);
							properties.put(tmpKey, value);
							subset.add(tmpKey);
						}
					}
				}
			}
			initSubset(subset, tmpPrefix);
		} else {
			initSubset(((SpringPreferences) parent()).subset, tmpPrefix);
		}
	}

	protected void initSubset(Set<String> tmp, String tmpPrefix) {
		for (String tmpKey : tmp) {
			if (tmpKey.startsWith(tmpPrefix)) {
				String tmpRest = tmpKey.substring(tmpPrefix.length());
				int pos = tmpRest.indexOf('.');
				if (pos >= 0) {
					children.add(tmpRest.substring(0, pos));
				} else {
					keys.add(tmpRest);
				}
				subset.add(tmpKey);
			}
		}
	}

	@Override
	protected String[] keysSpi() throws BackingStoreException {
		initNode();
		return keys.toArray(new String[keys.size()]);
	}

	@Override
	public Preferences node(String path) {
		return super.node(canonicalizer.canonicalize(path));
	}

	@Override
	public boolean nodeExists(String path) throws BackingStoreException {
		return super.nodeExists(canonicalizer.canonicalize(path));
	}

	protected String prefixed(String name) {
		return path.isEmpty() ? name : path + "." + name;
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

	@Override
	protected void syncSpi() throws BackingStoreException {
		// nothing to do
	}

}
