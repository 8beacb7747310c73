package de.obvara.tools.jaxrs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * Mark a jax-rs resource class or resource method as stateful.
 * <ul>
 * <li>Annotate a jax-rs resource class to define the default role.
 * <li>Annotate a jax-rs resource method to define the role for this method.
 * </ul>
 */
@NameBinding
@Target(value = { ElementType.TYPE, ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Stateful {

	public enum Role {
		Producer, Consumer;
	}

	Role role() default Role.Consumer;

}
