package de.obvara.tools.servicelocator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the service instance of a type: a registered one, else one of the resolvers, else the
 * default of the type's {@link ServiceImplementation}, created once.
 */
public class ServiceLocator {

	private static ServiceLocator Active = new ServiceLocator();

	public static ServiceLocator get() {
		return Active;
	}

	public static void set(ServiceLocator locator) {
		Active = locator;
	}

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

	private final List<IServiceResolver<?>> resolvers = new CopyOnWriteArrayList<>();

	public void addResolver(IServiceResolver<?> resolver) {
		resolvers.add(resolver);
	}

	/**
	 * The service of the type, created from its {@link ServiceImplementation} if none is found.
	 * 
	 * @throws ServiceCreationException
	 *           if there is neither a service nor a default that can be created
	 */
	public synchronized <T> T get(Class<T> type) {
		T service = lookup(type);
		if (service != null) {
			return service;
		}
		ServiceImplementation implementation = type.getAnnotation(ServiceImplementation.class);
		if (implementation == null) {
			throw new ServiceCreationException("no service for " + type, null);
		}
		try {
			service = type.cast(implementation.value().getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new ServiceCreationException("service creation for " + type + " failed", e);
		}
		put(type, service);
		return service;
	}

	/**
	 * The registered or resolved service of the type, <code>null</code> if there is none.
	 */
	@SuppressWarnings("unchecked")
	public <T> T lookup(Class<T> type) {
		Object service = services.get(type);
		if (service != null) {
			return (T) service;
		}
		for (IServiceResolver<?> resolver : resolvers) {
			T resolved = ((IServiceResolver<T>) resolver).apply(type);
			if (resolved != null) {
				return resolved;
			}
		}
		return null;
	}

	public <T> void put(Class<T> type, T service) {
		if (service == null) {
			services.remove(type);
		} else {
			services.put(type, service);
		}
	}
}
