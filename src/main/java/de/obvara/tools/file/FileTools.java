package de.obvara.tools.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class FileTools {

	/**
	 * A new empty file in the VM's temporary folder whose name ends with the given name.
	 */
	public static File createTempFile(String name) throws IOException {
		File file = File.createTempFile("tmp", "_" + trimPath(name == null ? "" : name), TempTools.getTempDirVM());
		file.deleteOnExit();
		return file;
	}

	/**
	 * Deletes the file, or the folder with all its content.
	 */
	public static void deleteRecursivly(File file) {
		deleteRecursivly(file, true);
	}

	/**
	 * Deletes the content of the folder, and the folder itself if <code>deleteRoot</code>.
	 */
	public static void deleteRecursivly(File file, boolean deleteRoot) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursivly(child, true);
			}
		}
		if (deleteRoot) {
			file.delete();
		}
	}

	public static byte[] getBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Creates the folder and its parents; fails if it can't be there afterwards.
	 */
	public static void mkdirs(File dir) throws IOException {
		if (!dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("can't create directory '" + dir + "'");
		}
	}

	/**
	 * The name with each character that is not allowed in a file name replaced by "_".
	 */
	public static String trimPath(String name) {
		return name.trim().replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
	}

	public static void write(File file, byte[] data) throws IOException {
		Files.write(file.toPath(), data);
	}

	private FileTools() {
	}
}
