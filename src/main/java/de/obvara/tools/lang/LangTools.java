package de.obvara.tools.lang;

import de.obvara.tools.collection.MapTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Language helpers.
 */
public final class LangTools {

	/**
	 * A deep copy of <code>value</code>: {@link ICopyDeep} objects copy themselves, maps and lists are
	 * copied with their values; anything else is taken as immutable and returned as is.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copyDeep(T value) {
		if (value instanceof ICopyDeep) {
			return (T) ((ICopyDeep) value).copyDeep();
		}
		if (value instanceof Map) {
			return (T) MapTools.copyDeep((Map<?, ?>) value);
		}
		if (value instanceof List) {
			List<Object> copy = new ArrayList<>();
			for (Object element : (List<?>) value) {
				copy.add(copyDeep(element));
			}
			return (T) copy;
		}
		return value;
	}

	/**
	 * <code>true</code> if both are <code>null</code> or equal.
	 */
	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	private LangTools() {
	}
}
