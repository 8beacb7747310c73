package de.obvara.spring.tools;

import de.obvara.tools.servicelocator.IServiceResolver;
import de.obvara.tools.servicelocator.ServiceCreationException;
import de.obvara.tools.servicelocator.ServiceLocator;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.NoUniqueBeanDefinitionException;
import org.springframework.context.ApplicationContext;

/**
 * A service resolver proxying the services from a spring application context.
 *
 * <p>
 * Registering an instance of this class as service resolver in a
 * {@link ServiceLocator} instance will allow proxying for spring services.
 *
 * @param <T>
 *            the service type
 */
public class ServiceResolverSpring<T> implements IServiceResolver<T> {

	private final ILogger log = LogTools.getLogger(getClass());

	private final ApplicationContext applicationContext;

	public ServiceResolverSpring(ApplicationContext applicationContext) {
		super();
		this.applicationContext = applicationContext;
	}

	/**
	 * Resolve (create) the service.
	 *
	 * @param lookupClass
	 *            the service class
	 * @return The resolved service, null if not resolvable.
	 * @throws ServiceCreationException
	 *             if the service cannot be uniquely retrieved from the spring
	 *             application context
	 */
	@Override
	public T apply(Class<T> lookupClass) {
		log.trace("ServiceResolver {} resolve {}", this, lookupClass);

		// Catch order matters: NoUniqueBeanDefinitionException is a subclass of
		// NoSuchBeanDefinitionException. Only a missing bean, or a context not refreshed yet,
		// returns null; ambiguity or other failures throw ServiceCreationException.
		try {
			return applicationContext.getBean(lookupClass);
		} catch (NoUniqueBeanDefinitionException e) {
			throw new ServiceCreationException("service creation for " + lookupClass + " not unique", e);
		} catch (NoSuchBeanDefinitionException e) {
			// pass through for service not found (null is returned)
		} catch (IllegalStateException e) {
			// not refreshed yet: nothing is resolvable (null is returned)
		} catch (Exception e) {
			throw new ServiceCreationException("service creation for " + lookupClass + " failed", e);
		}
		return null;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Runs after bean construction and adds this resolver to the current global locator.
	 */
	@PostConstruct
	public void init() {
		ServiceLocator.get().addResolver(this);
	}

}
