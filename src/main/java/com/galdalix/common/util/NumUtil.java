package com.galdalix.common.util;

public class NumUtil {

	/**
	 * Rounds half up to the nearest int: 2.5 gives 3, -2.5 gives -2.
	 */
	public static int round(double d) {
		return (int) Math.round(d);
	}

	private NumUtil() {
	}
}
