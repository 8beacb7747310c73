package de.obvara.tools.locator;

import java.io.IOException;

/**
 * Creates locators from location strings.
 */
public interface ILocatorFactory {

	public ILocator createLocator(String location) throws IOException;
}
