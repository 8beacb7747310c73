package de.obvara.tools.reflect;

import java.net.URL;
import java.security.CodeSource;

/**
 * Class helpers.
 */
public final class ClassTools {

	/**
	 * The class of the name, which must be of the expected type.
	 * 
	 * @param classLoader
	 *          the class loader, <code>null</code> for the context class loader
	 */
	public static Class<?> createClass(String className, Class<?> expectedType, ClassLoader classLoader)
			throws ObjectCreationException {
		ClassLoader loader = classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader();
		try {
			Class<?> clazz = Class.forName(className, true, loader != null ? loader : ClassTools.class.getClassLoader());
			if (!expectedType.isAssignableFrom(clazz)) {
				throw new ObjectCreationException("class '" + className + "' is no " + expectedType.getName());
			}
			return clazz;
		} catch (ClassNotFoundException | LinkageError e) {
			throw new ObjectCreationException("can't load class '" + className + "'", e);
		}
	}

	/**
	 * The URL of the jar or folder that the class was loaded from, <code>null</code> if unknown.
	 */
	public static URL getContainerResourceUrl(Class<?> clazz) {
		CodeSource source = clazz.getProtectionDomain().getCodeSource();
		return source == null ? null : source.getLocation();
	}

	private ClassTools() {
	}
}
