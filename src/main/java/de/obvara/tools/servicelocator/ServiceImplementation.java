package de.obvara.tools.servicelocator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the default implementation of a service type, created by the {@link ServiceLocator} when
 * no instance is registered or resolved.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceImplementation {
	Class<?> value();
}
