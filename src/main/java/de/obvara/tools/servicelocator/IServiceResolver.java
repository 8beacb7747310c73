package de.obvara.tools.servicelocator;

import java.util.function.Function;

/**
 * Resolves a service instance for a type, <code>null</code> if it has none.
 */
public interface IServiceResolver<T> extends Function<Class<T>, T> {
}
