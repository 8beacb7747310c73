package com.galdalix.bufferedimage;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Map whose values are softly referenced: the garbage collector may drop them when memory runs
 * low, and get then returns null. Not synchronized.
 */
public class SoftHashMap<K, V> {

	public V get(K key) {
		SoftReference<V> ref = map.get(key);
		V value = (ref == null) ? null : ref.get();
		if (ref != null && value == null) {
			map.remove(key);
		}
		return value;
	}

	public V put(K key, V value) {
		SoftReference<V> old = map.put(key, new SoftReference<V>(value));
		return (old == null) ? null : old.get();
	}

	private Map<K, SoftReference<V>> map = new HashMap<K, SoftReference<V>>();
}
