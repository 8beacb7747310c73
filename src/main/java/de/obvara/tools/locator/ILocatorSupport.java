package de.obvara.tools.locator;

/**
 * An object whose content lies at a {@link ILocator}.
 */
public interface ILocatorSupport {

	public ILocator getLocator();
}
