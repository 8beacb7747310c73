package de.obvara.tools.message;

/**
 * Creates message bundles by name.
 */
public interface IMessageBundleFactory {

	/**
	 * The bundle of the name, <code>null</code> if this factory has none.
	 * 
	 * @param classLoader
	 *          the class loader to read the bundle with, <code>null</code> for the factory's own
	 */
	public IMessageBundle getMessageBundle(String name, ClassLoader classLoader);
}
