package de.obvara.spring.tools;

import de.obvara.tools.servicelocator.ServiceLocator;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * An application context initializer that will install a "master" service
 * locator configured with the spring application context.
 * <p>
 * The service locator can be inspected with services from spring to check if a
 * service is already locally bootstrapped.
 *
 */
@Order(ServiceLocatorInstaller.PRECEDENCE)
public class ServiceLocatorInstaller implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	/**
	 * The precedence. As high as possible to be available as early as possible.
	 */
	public static final int PRECEDENCE = Ordered.HIGHEST_PRECEDENCE;

	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		// A new locator replaces the global one every time a context is initialized.
		ServiceLocator serviceLocator = new ServiceLocator();
		ServiceLocator.set(serviceLocator);
		// Requires a GenericApplicationContext; any other context type fails with
		// ClassCastException.
		GenericApplicationContext ac = (GenericApplicationContext) applicationContext;
		// Registered as a bean so ServiceLocatorResetListener can restore this exact instance.
		ac.registerBean(ServiceLocator.class, () -> serviceLocator);
		ServiceResolverSpring<Object> resolver = new ServiceResolverSpring<>(applicationContext);
		// Lets the locator resolve services from the Spring context.
		ServiceLocator.get().addResolver(resolver);

		Spring2Claptz.setApplicationContext(applicationContext);
	}

}
