package de.obvara.tools.collection;

import de.obvara.tools.lang.LangTools;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map helpers.
 */
public final class MapTools {

	/**
	 * A copy of <code>map</code> in the same order, each value copied by {@link LangTools#copyDeep(Object)};
	 * <code>null</code> for <code>null</code>.
	 */
	public static <K, V> Map<K, V> copyDeep(Map<K, V> map) {
		if (map == null) {
			return null;
		}
		Map<K, V> copy = new LinkedHashMap<>();
		for (Map.Entry<K, V> entry : map.entrySet()) {
			copy.put(entry.getKey(), LangTools.copyDeep(entry.getValue()));
		}
		return copy;
	}

	private MapTools() {
	}
}
