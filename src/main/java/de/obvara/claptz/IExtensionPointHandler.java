package de.obvara.claptz;

/**
 * Installs the extensions of an extension point.
 */
public interface IExtensionPointHandler {

	public void install(IExtension extension);

	public void uninstall(IExtension extension);
}
