/*
 * Starts the application through the builder that MainCscSignMe configures, outside a Spring test
 * context, and checks the active profile, that a message bundle factory is registered with the
 * service locator, and that info answers. try-with-resources closes the context after the checks.
 */
package de.obvara.csc.application.bdr.signme;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.obvara.tools.message.IMessageBundleFactory;
import de.obvara.tools.servicelocator.ServiceLocator;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The server as its program joins it: the builder that MainCscSignMe configures.
 */
class MainCscSignMeTest extends CscServerSupport {

	@Test
	void theProgramStartsWithItsProfileAndMessagesAndServesInfo() throws Exception {
		try (ConfigurableApplicationContext context = new MainCscSignMe().configure(new SpringApplicationBuilder())
				.run("--server.port=0")) {
			// With port 0 the server picks a free port. Its number is read back into the inherited
			// field so that post reaches this server, since no test context injects it here.
			port = Integer.parseInt(context.getEnvironment().getProperty("local.server.port"));
			assertArrayEquals(new String[] { "sign-me" }, context.getEnvironment().getActiveProfiles());
			assertNotNull(ServiceLocator.get().lookup(IMessageBundleFactory.class));
			assertEquals("CSC sign-me", post("/v0/info", null, Map.of()).json().get("name"));
		}
	}
}
