package de.obvara.tools.message;

/**
 * Provides the class loader of the application's own message resources, which are read before
 * those of the class path (see {@link BasicMessageBundleFactory}).
 */
public interface IMessageClassLoaderProvider {

	/**
	 * The class loader, <code>null</code> if there are no such resources.
	 */
	public ClassLoader getClassLoader();
}
