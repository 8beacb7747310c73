/*
 * Holds the VM's temporary folder, java.io.tmpdir unless set; access is synchronized.
 */
package de.obvara.tools.file;

import java.io.File;

/**
 * The folder for temporary files of this VM.
 */
public final class TempTools {

	private static File tempDir;

	public static synchronized File getTempDirVM() {
		if (tempDir == null) {
			tempDir = new File(System.getProperty("java.io.tmpdir"));
		}
		// Runs on every call, so a folder set by setTempDir is created on first use.
		tempDir.mkdirs();
		return tempDir;
	}

	public static synchronized void setTempDir(File dir) {
		tempDir = dir;
	}

	private TempTools() {
	}
}
