package com.galdalix.common.os;

public class OSNative {

	/**
	 * Short name of the running OS, used as key suffix in resource files: "windows", "mac" or
	 * "unix".
	 */
	public static String getOSNameString() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows")) {
			return "windows";
		}
		if (os.startsWith("mac")) {
			return "mac";
		}
		return "unix";
	}

	private OSNative() {
	}
}
