package de.obvara.tools.environment.file;

import java.io.File;

/**
 * The folders of the application: the base (installation) folder, the user's profile folder
 * and the folder for data it writes. <code>null</code> until the application sets one.
 */
public class FileEnvironment {

	private static FileEnvironment active;

	public static FileEnvironment get() {
		return active;
	}

	public static void set(FileEnvironment environment) {
		active = environment;
	}

	private final File baseDir;

	private final File profileDir;

	private final File dataDir;

	public FileEnvironment(File baseDir, File profileDir, File dataDir) {
		this.baseDir = baseDir;
		this.profileDir = profileDir;
		this.dataDir = dataDir;
	}

	public File getBaseDir() {
		return baseDir;
	}

	public File getDataDir() {
		return dataDir;
	}

	public File getProfileDir() {
		return profileDir;
	}
}
