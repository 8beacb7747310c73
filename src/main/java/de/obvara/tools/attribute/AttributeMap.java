/*
 * Keeps attributes in a plain HashMap and takes the instance lock for every get, set and remove,
 * so calls on one map never overlap.
 */
package de.obvara.tools.attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * A thread safe {@link IAttributeSupport} backed by a map.
 */
public class AttributeMap implements IAttributeSupport {

	private final Map<Object, Object> attributes = new HashMap<>();

	@Override
	public synchronized Object getAttribute(Object key) {
		return attributes.get(key);
	}

	@Override
	public synchronized Object removeAttribute(Object key) {
		return attributes.remove(key);
	}

	@Override
	public synchronized Object setAttribute(Object key, Object value) {
		return attributes.put(key, value);
	}
}
