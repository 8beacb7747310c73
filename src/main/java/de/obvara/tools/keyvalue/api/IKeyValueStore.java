package de.obvara.tools.keyvalue.api;

import java.io.IOException;

/**
 * A key-value store that is used to store and load JSON-like
 * object graphs.
 * 
 */
public interface IKeyValueStore {

	/**
	 * Callers expect a node even for an unknown key. The file store returns an empty one.
	 */
	IKeyValueNode load(String key) throws IOException;

	void save(String key, IKeyValueNode value) throws IOException;

}
