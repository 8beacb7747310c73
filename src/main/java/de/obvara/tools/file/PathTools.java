package de.obvara.tools.file;

/**
 * Helpers for "/"-separated paths.
 */
public final class PathTools {

	public static final String SEPARATOR = "/";

	/**
	 * Joins the parts with one separator between each two, so an empty first part ("", "ui") gives
	 * "/ui".
	 */
	public static String join(String... parts) {
		String path = parts.length == 0 ? "" : parts[0];
		for (int i = 1; i < parts.length; i++) {
			String part = parts[i];
			if (path.endsWith(SEPARATOR) && part.startsWith(SEPARATOR)) {
				path = path + part.substring(1);
			} else if (path.endsWith(SEPARATOR) || part.startsWith(SEPARATOR)) {
				path = path + part;
			} else {
				path = path + SEPARATOR + part;
			}
		}
		return path;
	}

	public static String withTrailingSeparator(String path) {
		return path.endsWith(SEPARATOR) ? path : path + SEPARATOR;
	}

	private PathTools() {
	}
}
