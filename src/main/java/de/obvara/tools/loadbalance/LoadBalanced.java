/*
 * Name-binding annotation: filters that carry it, such as LoadBalanceRequestFilter, run only for
 * resource classes or methods that also carry it.
 */
package de.obvara.tools.loadbalance;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface LoadBalanced {


}
