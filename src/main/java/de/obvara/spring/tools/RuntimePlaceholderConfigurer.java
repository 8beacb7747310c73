package de.obvara.spring.tools;

import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

/**
 * Resolves the "${...}" placeholders of bean definitions and @Value from the property sources of
 * the running application's environment (the bootstrap, secret and configuration sources of
 * {@link DefaultPropertySourceRegistrar} among them).
 */
public class RuntimePlaceholderConfigurer extends PropertySourcesPlaceholderConfigurer {
}
