package de.obvara.tools.factory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.provider.ProviderTools;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.Iterator;

/**
 * Creates objects by the {@link IFactory} of an id. The factories are the providers of
 * {@link IFactory} (META-INF/services, see {@link ProviderTools}).
 */
public final class FactoryTools {

	public static Object createInstance(String factoryId, IArgs args) throws ObjectCreationException {
		for (Iterator<IFactory> it = ProviderTools.providers(IFactory.class); it.hasNext();) {
			IFactory<?> factory = it.next();
			if (factory.getId().equals(factoryId)) {
				return factory.createInstance(args);
			}
		}
		throw new ObjectCreationException("no factory '" + factoryId + "'");
	}

	private FactoryTools() {
	}
}
