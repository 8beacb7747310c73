package de.obvara.tools.file;

/**
 * Helpers for "/"-separated paths.
 */
public final class PathTools {

	public static final String SEPARATOR = "/";

	/**
	 * Joins the parts with one separator between each two.
	 */
	public static String join(String... parts) {
		String path = "";
		for (String part : parts) {
			if (path.isEmpty()) {
				path = part;
			} else if (path.endsWith(SEPARATOR) && part.startsWith(SEPARATOR)) {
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
