package de.obvara.spring.tools;

import de.obvara.tools.servicelocator.ServiceLocator;

import org.springframework.test.context.TestContext;
import org.springframework.test.context.TestExecutionListener;

/**
 * A test execution listener resetting the master service locator to the one
 * registered as bean from the application context.
 *
 */
public class ServiceLocatorResetListener implements TestExecutionListener {

	@Override
	public void prepareTestInstance(TestContext testContext) throws Exception {
		// Tests without an application context keep the current global locator.
		if (testContext.hasApplicationContext()) {
			try {
				ServiceLocator bean = testContext.getApplicationContext().getBean(ServiceLocator.class);
				// Another context may have replaced the global locator, so this restores the one
				// from this test's context.
				ServiceLocator.set(bean);
			} catch (Exception e) {
				// if we don't find the bean, simply ignore
			}
		}

	}

}
