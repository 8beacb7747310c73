/*
 * Checks the Spring-backed ServiceLocator. Once the installer has initialized a context and the
 * context has refreshed, lookups are answered by beans, a type with two beans fails, and a type
 * with neither a bean nor a default is absent. Eager installers place their defaults without a
 * refresh. Each test installs a fresh global locator afterwards, because the installer replaces
 * it.
 */
package de.obvara.spring.tools;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.obvara.tools.loadbalance.DirectLoadBalanceContext;
import de.obvara.tools.loadbalance.LoadBalanceContext;
import de.obvara.tools.message.BasicMessageBundleFactory;
import de.obvara.tools.message.IMessageBundleFactory;
import de.obvara.tools.nls.INlsContext;
import de.obvara.tools.nls.StandardNlsContext;
import de.obvara.tools.servicelocator.ServiceCreationException;
import de.obvara.tools.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The installed service locator finds the Spring beans, else the {@code @ServiceImplementation}
 * default.
 */
class ServiceLocatorInstallerTest {

	@AfterEach
	void resetLocator() {
		ServiceLocator.set(new ServiceLocator());
	}

	/**
	 * One ArrayList bean and two String beans make String ambiguous; the installer has to run
	 * before refresh.
	 */
	private GenericApplicationContext start() {
		GenericApplicationContext ctxt = new GenericApplicationContext();
		ctxt.registerBean(ArrayList.class, () -> new ArrayList<>(List.of("bean")));
		ctxt.registerBean("one", String.class, () -> "one");
		ctxt.registerBean("two", String.class, () -> "two");
		new ServiceLocatorInstaller().initialize(ctxt);
		ctxt.refresh();
		return ctxt;
	}

	@Test
	void locatorGivesBeansAndDefaults() {
		GenericApplicationContext ctxt = start();
		assertSame(ctxt.getBean(ArrayList.class), ServiceLocator.get().get(ArrayList.class));
		// The global locator is itself the locator bean of the context.
		assertSame(ctxt.getBean(ServiceLocator.class), ServiceLocator.get());
		// With no load-balance bean registered, the direct implementation comes back.
		assertInstanceOf(DirectLoadBalanceContext.class, LoadBalanceContext.get());
		ctxt.close();
	}

	@Test
	void eagerInstallersPutTheirDefaultsBeforeRefresh() {
		// No refresh here: the eager installers must put their defaults into the locator while the
		// context is not yet started.
		GenericApplicationContext ctxt = new GenericApplicationContext();
		new ServiceLocatorInstaller().initialize(ctxt);
		new EagerMessageBundleFactoryInstaller().initialize(ctxt);
		new EagerNlsContextInstaller().initialize(ctxt);
		assertInstanceOf(BasicMessageBundleFactory.class, ServiceLocator.get().lookup(IMessageBundleFactory.class));
		assertInstanceOf(StandardNlsContext.class, ServiceLocator.get().lookup(INlsContext.class));
	}

	@Test
	void ambiguousBeansFailAndUnknownTypesAreAbsent() {
		GenericApplicationContext ctxt = start();
		// Two String candidates make lookup throw. For an unknown type, lookup returns null while
		// get throws.
		assertThrows(ServiceCreationException.class, () -> ServiceLocator.get().lookup(String.class));
		assertNull(ServiceLocator.get().lookup(Runnable.class));
		assertThrows(ServiceCreationException.class, () -> ServiceLocator.get().get(Runnable.class));
		ctxt.close();
	}
}
