package de.obvara.tools.lang;

import java.util.Objects;

/**
 * Language helpers.
 */
public final class LangTools {

	/**
	 * <code>true</code> if both are <code>null</code> or equal.
	 */
	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	private LangTools() {
	}
}
