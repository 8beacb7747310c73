package de.obvara.tools.collection;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * List helpers.
 */
public final class ListTools {

	/**
	 * The elements in a new, modifiable list.
	 */
	public static <T> List<T> toList(Enumeration<T> enumeration) {
		return Collections.list(enumeration);
	}

	private ListTools() {
	}
}
