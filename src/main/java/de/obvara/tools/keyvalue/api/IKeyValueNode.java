package de.obvara.tools.keyvalue.api;

import java.util.Set;

/**
 * A single node in a key-value store.
 * 
 * A {@link IKeyValueNode} represents a data structure that maps a field name to
 * a value. It can be used to represent structured data like a bean, a map or a
 * json object.
 * 
 * @see IKeyValueStore
 */
public interface IKeyValueNode {

	/**
	 * RetryControl reads a null result as an absent key and treats it as zero.
	 */
	Object get(String key);

	Set<String> keys();

	Object put(String key, Object value);

	Object remove(String key);

	int size();

}
