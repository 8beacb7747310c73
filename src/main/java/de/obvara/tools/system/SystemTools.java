/*
 * Tells the operating system from the lower-cased os.name property. When the property is unset it
 * counts as empty, so both tests are false.
 */
package de.obvara.tools.system;

/**
 * Facts about the operating system.
 */
public final class SystemTools {

	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	public static boolean isLinux() {
		return OS_NAME.startsWith("linux");
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}

	private SystemTools() {
	}
}
