package de.obvara.tools.reflect;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * Class loader helpers.
 */
public final class ClassLoaderTools {

	/**
	 * Adds the URL of the file or folder.
	 */
	public static void collectURLsFile(List<URL> urls, File file) {
		try {
			urls.add(file.toURI().toURL());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Adds the URLs of the ".jar" and ".zip" files in the folder, except those whose names are
	 * excluded. A missing folder adds nothing.
	 */
	public static void collectURLsScan(List<URL> urls, File dir, List<String> excludes) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".jar") || name.endsWith(".zip")) && !excludes.contains(file.getName())) {
				collectURLsFile(urls, file);
			}
		}
	}

	/**
	 * A class loader of the URLs below the parent; the parent itself if there are none.
	 */
	public static ClassLoader createClassLoader(ClassLoader parent, List<URL> urls) {
		return urls.isEmpty() ? parent : new URLClassLoader(urls.toArray(new URL[urls.size()]), parent);
	}

	private ClassLoaderTools() {
	}
}
