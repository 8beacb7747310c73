package de.obvara.spring.tools;

import de.obvara.tools.message.BasicMessageBundleFactory;
import de.obvara.tools.message.IMessageBundleFactory;
import de.obvara.tools.servicelocator.ServiceLocator;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Assure that a {@link IMessageBundleFactory} is installed in the
 * {@link ServiceLocator}. This class is instantiated by the Spring
 * infrastructure to be hooked in before the context is refreshed.
 * 
 */
@Order(Ordered.LOWEST_PRECEDENCE)
public class EagerMessageBundleFactoryInstaller implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		// Installs the basic factory only when none is registered. Lowest precedence lets other
		// initializers register theirs first.
		if (ServiceLocator.get().lookup(IMessageBundleFactory.class) == null) {
			ServiceLocator.get().put(IMessageBundleFactory.class, new BasicMessageBundleFactory());
		}
	}

}
