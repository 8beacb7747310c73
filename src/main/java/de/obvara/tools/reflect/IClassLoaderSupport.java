package de.obvara.tools.reflect;

/**
 * An object that names the class loader for the classes it refers to.
 */
public interface IClassLoaderSupport {

	public ClassLoader getClassLoader();
}
