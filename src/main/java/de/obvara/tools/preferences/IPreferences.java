package de.obvara.tools.preferences;

import java.util.prefs.BackingStoreException;

/**
 * A node of persistent preferences; missing numbers read as 0.
 */
public interface IPreferences {

	public void flush() throws BackingStoreException;

	public int getInt(String key);

	public long getLong(String key);

	public IPreferences node(String name);

	public void put(String key, long value);
}
