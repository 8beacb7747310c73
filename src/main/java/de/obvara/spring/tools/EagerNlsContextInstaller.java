package de.obvara.spring.tools;

import de.obvara.tools.nls.INlsContext;
import de.obvara.tools.nls.StandardNlsContext;
import de.obvara.tools.servicelocator.ServiceLocator;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Assure that a {@link INlsContext} is installed in the
 * {@link ServiceLocator}. This class is instantiated by the Spring
 * infrastructure to be hooked in before the context is refreshed.
 * 
 */
@Order(Ordered.LOWEST_PRECEDENCE)
public class EagerNlsContextInstaller implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		// Only fills the gap. Lowest precedence lets any earlier initializer's context win.
		if (ServiceLocator.get().lookup(INlsContext.class) == null) {
			ServiceLocator.get().put(INlsContext.class, new StandardNlsContext());
		}
	}

}
