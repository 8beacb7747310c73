/*
 * Holds a node's pairs in one insertion-ordered map that Jackson maps to the top-level fields of a
 * flat JSON object. The any-getter writes each entry as a field, and the any-setter sends each
 * field it reads into put.
 */
package de.obvara.tools.keyvalue.file;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import de.obvara.tools.keyvalue.api.IKeyValueNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The {@link IKeyValueNode} of a {@link FileKeyValueStore}, written as a flat JSON object.
 */
public class FileKeyValueNode implements IKeyValueNode {

	/**
	 * LinkedHashMap keeps the JSON fields in the order in which keys were first put or read.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	@Override
	public Object get(String key) {
		return values.get(key);
	}

	@JsonAnyGetter
	protected Map<String, Object> getValues() {
		return values;
	}

	@Override
	public Set<String> keys() {
		// This is the map's live key view: removing a key from it removes the entry.
		return values.keySet();
	}

	@JsonAnySetter
	@Override
	public Object put(String key, Object value) {
		return values.put(key, value);
	}

	@Override
	public Object remove(String key) {
		return values.remove(key);
	}

	@Override
	public int size() {
		return values.size();
	}
}
