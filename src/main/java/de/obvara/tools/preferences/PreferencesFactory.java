/*
 * Adapts the JDK user preferences tree to IPreferences, rooted at the node "de/obvara". Each
 * adapter wraps one Preferences node, and node() wraps child nodes the same way, so callers
 * navigate without touching java.util.prefs.
 */
package de.obvara.tools.preferences;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Gives the preferences of the application: the user preferences of the JDK under "de/obvara".
 */
public class PreferencesFactory {

	private static class JdkPreferences implements IPreferences {

		private final Preferences node;

		JdkPreferences(Preferences node) {
			this.node = node;
		}

		@Override
		public void flush() throws BackingStoreException {
			node.flush();
		}

		@Override
		public int getInt(String key) {
			// Absent or unparsable values read as 0.
			return node.getInt(key, 0);
		}

		@Override
		public long getLong(String key) {
			return node.getLong(key, 0);
		}

		@Override
		public IPreferences node(String name) {
			return new JdkPreferences(node.node(name));
		}

		@Override
		public void put(String key, long value) {
			node.putLong(key, value);
		}
	}

	private static final PreferencesFactory ACTIVE = new PreferencesFactory();

	public static PreferencesFactory get() {
		return ACTIVE;
	}

	public IPreferences getMain() {
		// Each call creates a new wrapper; the JDK looks up the node and creates it if it is
		// absent.
		return new JdkPreferences(Preferences.userRoot().node("de/obvara")); //$NON-NLS-1$
	}
}
