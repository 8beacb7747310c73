/*
 * Registers the nlsmsg message property source on the context's environment during initialization,
 * together with a converter for message values.
 */
package de.obvara.spring.tools;

import de.obvara.tools.yalf.api.ILogger;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;

public class NLSPropertySourceRegistrar extends CommonApplicationContextInitializer<ConfigurableApplicationContext> {

	static final ILogger Log = PACKAGE.Log;

	@Override
	public void initialize(ConfigurableApplicationContext ctxt) {
		super.initialize(ctxt);
		ConfigurableEnvironment env = ctxt.getEnvironment();
		NLSMessagePropertySource ps = new NLSMessagePropertySource();
		// Placed first so nlsmsg names are answered here before any other source; all other names
		// get null and fall through unchanged.
		env.getPropertySources().addFirst(ps);
		// so that "${nlsmsg...}" placeholders resolve to the message's text
		env.getConversionService().addConverter(new MessageToStringConverter());
	}
}
