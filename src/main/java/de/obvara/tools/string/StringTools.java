package de.obvara.tools.string;

import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public final class StringTools {

	/**
	 * <code>true</code> if the string is <code>null</code> or has no characters.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * Joins the non-empty parts with the separator, without doubling it where a part already ends
	 * or starts with it.
	 */
	public static String pathAppend(String path, String separator, String name) {
		if (isEmpty(path)) {
			return name;
		}
		if (isEmpty(name)) {
			return path;
		}
		boolean end = path.endsWith(separator);
		boolean start = name.startsWith(separator);
		if (end && start) {
			return path + name.substring(separator.length());
		}
		return end || start ? path + name : path + separator + name;
	}

	/**
	 * The string form of the value, "" for <code>null</code>.
	 */
	public static String safeString(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * The UTF-8 bytes of the string.
	 */
	public static byte[] toByteArray(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The string of the UTF-8 bytes.
	 */
	public static String toString(byte[] value) {
		return new String(value, StandardCharsets.UTF_8);
	}

	private StringTools() {
	}
}
