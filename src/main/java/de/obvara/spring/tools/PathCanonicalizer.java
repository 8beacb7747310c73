package de.obvara.spring.tools;

import java.util.Locale;

/**
 * Makes property paths that differ only in case, dashes or underscores the same, as chosen.
 * Nothing chosen leaves paths as they are.
 */
public class PathCanonicalizer implements IPathCanonicalizer {

	private final boolean ignoreCase;

	private final boolean ignoreDash;

	private final boolean ignoreUnderscore;

	public PathCanonicalizer(boolean ignoreCase, boolean ignoreDash, boolean ignoreUnderscore) {
		this.ignoreCase = ignoreCase;
		this.ignoreDash = ignoreDash;
		this.ignoreUnderscore = ignoreUnderscore;
	}

	@Override
	public String canonicalize(String path) {
		String result = ignoreCase ? path.toLowerCase(Locale.ROOT) : path;
		if (ignoreDash) {
			result = result.replace("-", "");
		}
		if (ignoreUnderscore) {
			result = result.replace("_", "");
		}
		return result;
	}
}
