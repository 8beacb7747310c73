package com.galdalix.common.util;

public class Util {

	/**
	 * Asks the JVM to collect garbage, e.g. after large images were flushed.
	 */
	public static void gc() {
		System.gc();
	}

	private Util() {
	}
}
