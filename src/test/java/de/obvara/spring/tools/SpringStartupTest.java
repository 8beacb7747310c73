/*
 * Boots a Spring Boot context with test properties and checks what the helpers register at
 * startup. These are: family placeholders, secret: properties read as Secret, a system.-prefixed
 * property supplying the public root URL, a factory that looks up a bean named in configuration,
 * and the absence of Boot's default security filter chain.
 */
package de.obvara.spring.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.tools.crypto.Secret;
import de.obvara.tools.functor.Args;
import de.obvara.tools.jaxrs.JaxrsTools;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.Environment;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * A Spring Boot application picks up the Spring helpers' registrations (META-INF/spring.factories,
 * builtin.properties) as the CSC server does.
 */
@SpringBootTest(classes = SpringStartupTest.Config.class, properties = { "de.obvara.application.family=fam",
		"lookup.beanId=greeting", "system.de.obvara.application.rootUrl=https://public.example" })
class SpringStartupTest {

	@Configuration
	@EnableAutoConfiguration
	static class Config {
		@Bean
		public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
			return new RuntimePlaceholderConfigurer();
		}

		@Bean
		String greeting() {
			return "hello";
		}

		/**
		 * Exposes configuration built from the Spring properties; its lookup element holds
		 * beanId=greeting from the test properties.
		 */
		@Bean
		SpringPropertiesElementConfigurationProvider configurationProvider() {
			return new SpringPropertiesElementConfigurationProvider();
		}
	}

	// The root URL test relies on the JVM property JaxrsTools reads; clearing it keeps it from
	// leaking into later tests.
	@AfterAll
	static void clearSystemProperty() {
		System.clearProperty(JaxrsTools.PROP_ROOT_URL);
	}

	@Autowired
	private ApplicationContext context;

	@Autowired
	private Environment environment;

	// fam.data.shared comes from the family name fam; only the suffix is asserted, since the
	// prefix depends on the machine.
	@Value("${fam.data.shared}/key-value-store")
	private String storePath;

	@Autowired
	private SpringPropertiesElementConfigurationProvider configurationProvider;

	@Test
	void familyPlaceholdersResolveFromTheBootstrapSource() {
		assertTrue(storePath.endsWith("/fam/key-value-store"), storePath);
	}

	@Test
	void secretPropertiesAreParsed() throws Exception {
		// The value follows the secret: prefix in the key itself; both the typed lookup and the
		// placeholder give s3cr3t.
		assertEquals("s3cr3t", environment.getProperty("secret:s3cr3t", Secret.class).getString());
		assertEquals("password s3cr3t", environment.resolvePlaceholders("password ${secret:s3cr3t}"));
	}

	@Test
	void systemPropertiesGiveThePublicRootUrl() {
		// The mock request has no host of its own, so the value comes from the property set
		// through the system. prefix.
		assertEquals("https://public.example", JaxrsTools.getRequestRoot(new MockHttpServletRequest()));
	}

	@Test
	void claptzFactoryLooksUpTheBeanNamedInTheConfiguration() throws Exception {
		Object bean = new Spring2Claptz().createInstance(
				Args.createNamed("configuration", configurationProvider.getRootElement().element("lookup")));
		assertSame(context.getBean("greeting"), bean);
	}

	@Test
	void bootsDefaultWebSecurityIsOff() {
		assertFalse(context.containsBean("springSecurityFilterChain"));
	}
}
