package de.obvara.tools.locator;

import java.io.IOException;

/**
 * Creates the locator that the scheme of a location names: "classpath:" a resource of the class
 * loader of this class, else a file ("file:" or a path).
 */
public class SchemeBasedLocatorFactory implements ILocatorFactory {

	public static ILocatorFactory createDefault() {
		return new SchemeBasedLocatorFactory();
	}

	@Override
	public ILocator createLocator(String location) throws IOException {
		if (location.startsWith("classpath:")) { //$NON-NLS-1$
			return new ClassLoaderResourceLocator(getClass().getClassLoader(), location.substring(10));
		}
		if (location.startsWith("file:")) { //$NON-NLS-1$
			return new FileLocator(location.substring(5));
		}
		return new FileLocator(location);
	}
}
