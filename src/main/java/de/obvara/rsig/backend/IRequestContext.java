package de.obvara.rsig.backend;

import java.util.Collections;
import java.util.Map;

/**
 * A context for some individual request that will be made available to the
 * backend implementation.
 * 
 *
 */
public interface IRequestContext {

	/**
	 * An empty request context.
	 * 
	 * @return The empty context.
	 */
	static IRequestContext empty() {
		// The method reference implements getProperties, so every call returns the immutable empty
		// map.
		return Collections::emptyMap;
	}

	Map<String, String> getProperties();
}
