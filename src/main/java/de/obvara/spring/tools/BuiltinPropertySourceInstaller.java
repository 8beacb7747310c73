/*
 * Reacts only to ApplicationEnvironmentPreparedEvent and then adds the builtin property source to
 * the prepared environment through PropertySourceTools. supportsEventType filters events up front,
 * and onApplicationEvent checks the type again before casting.
 */
package de.obvara.spring.tools;

import de.obvara.tools.yalf.api.ILogger;

import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.event.SmartApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Add a property source containing some builtin variables when the environment is
 * prepared.
 * 
 * The order is {@link Ordered#HIGHEST_PRECEDENCE} + 11.
 */
public class BuiltinPropertySourceInstaller implements SmartApplicationListener, Ordered {
	static final ILogger Log = PACKAGE.Log;

	@Override
	public int getOrder() {
		// Lower values run first. This listener follows any listener ordered at up to
		// HIGHEST_PRECEDENCE + 10 and precedes those with higher values.
		return Ordered.HIGHEST_PRECEDENCE + 11;
	}

	protected void onApplicationEnvironmentPreparedEvent(ApplicationEnvironmentPreparedEvent event) {
		ConfigurableEnvironment env = event.getEnvironment();
		PropertySourceTools.addPropertySourceBuiltin(env);
	}

	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		if (event instanceof ApplicationEnvironmentPreparedEvent) {
			onApplicationEnvironmentPreparedEvent((ApplicationEnvironmentPreparedEvent) event);
		}
	}

	@Override
	public boolean supportsEventType(Class<? extends ApplicationEvent> eventType) {
		return ApplicationEnvironmentPreparedEvent.class.isAssignableFrom(eventType);
	}

}
