package de.obvara.tools.provider;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the providers of a service type, as listed in the "META-INF/services/&lt;type name&gt;"
 * resources of the context class loader.
 */
public final class ProviderTools {

	public static <T> Iterator<T> providers(Class<T> type) {
		return ServiceLoader.load(type).iterator();
	}

	private ProviderTools() {
	}
}
