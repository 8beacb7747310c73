/*
 * Spring-managed Jersey configuration serving resources at the root path. After Spring injects the
 * JaxrsConfigurationFeature, init registers the Jackson JSON provider, that feature, and every
 * class under de.obvara.csc annotated with @Path or @Provider. That scan picks up the exception
 * mappers and the auth service. In the debug profile an extra Registration bean wraps Jersey's
 * payload-logging feature.
 */
package de.obvara.csc.application;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import de.obvara.spring.jaxrs.JaxrsConfigurationFeature;
import de.obvara.spring.jaxrs.Registration;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ws.rs.ApplicationPath;
import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.logging.LoggingFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.Profile;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Component
@ApplicationPath("/")
public class JerseyConfig extends ResourceConfig {

	@Autowired
	private JaxrsConfigurationFeature jaxrsConfigurationFeature;

	/**
	 * Static, so Spring can build this bean without first instantiating JerseyConfig, which itself
	 * autowires the bean.
	 */
	@Bean
	public static JaxrsConfigurationFeature jaxrsConfigurationFeature() {
		return new JaxrsConfigurationFeature();
	}

	@Bean
	@Profile("debug")
	public static Registration loggingFeature() {
		Registration registration = new Registration();
		registration.setInstance(
				new LoggingFeature(Logger.getLogger("jaxrs"), LoggingFeature.Verbosity.PAYLOAD_ANY));
		return registration;
	}

	@PostConstruct
	public void init() {
		register(JacksonJsonProvider.class);
		register(jaxrsConfigurationFeature);
		// Jersey's packages() cannot scan an executable jar, Spring's scanner can: its resources and
		// providers are registered one by one.
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
		scanner.addIncludeFilter(new AnnotationTypeFilter(Provider.class));
		for (BeanDefinition candidate : scanner.findCandidateComponents("de.obvara.csc")) {
			// Classes are resolved with the config's class loader and registered as classes, not
			// instances.
			register(ClassUtils.resolveClassName(candidate.getBeanClassName(), getClassLoader()));
		}
	}
}
