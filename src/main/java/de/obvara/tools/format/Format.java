package de.obvara.tools.format;

/**
 * Message formatting.
 */
public final class Format {

	/**
	 * Replaces each "{}" of the pattern with the next argument, in order. Placeholders without an
	 * argument stay as they are.
	 */
	public static String simple(String pattern, Object... args) {
		if (pattern == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		int index = 0;
		int next;
		while (args != null && index < args.length && (next = pattern.indexOf("{}", pos)) >= 0) {
			sb.append(pattern, pos, next).append(args[index++]);
			pos = next + 2;
		}
		return sb.append(pattern.substring(pos)).toString();
	}

	private Format() {
	}
}
