/*
 * Lazily creates a class loader over a folder of message resources and caches it until setPath is
 * called.
 */
package de.obvara.tools.message;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Provides the message resources of a folder.
 */
public class DirectoryMessageClassLoaderProvider implements IMessageClassLoaderProvider {

	private String path;

	private ClassLoader classLoader;

	@Override
	public synchronized ClassLoader getClassLoader() {
		if (classLoader == null) {
			try {
				// With a null parent only the folder's resources are found; a missing folder gives
				// null, which is not cached and is retried on each call.
				classLoader = BasicMessageBundleFactory.createClassLoader(null, path);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return classLoader;
	}

	public String getPath() {
		return path;
	}

	public synchronized void setPath(String path) {
		this.path = path;
		this.classLoader = null;
	}
}
