/*
 * Calls release on the shared EagerInitializer for each ContextRefreshedEvent, so a context that
 * is refreshed again calls release again.
 */
package de.obvara.spring.tools;

import de.obvara.tools.concurrent.EagerInitializer;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Release the de.obvara.tools {@link EagerInitializer} after Spring is initialized.
 * 
 */
public class EagerInitializerListener implements ApplicationListener<ContextRefreshedEvent> {

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		EagerInitializer.get().release();
	}

}
