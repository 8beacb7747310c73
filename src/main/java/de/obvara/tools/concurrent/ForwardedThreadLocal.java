package de.obvara.tools.concurrent;

/**
 * A thread local whose value is forwarded to the threads that the owning thread starts.
 */
public class ForwardedThreadLocal<T> extends InheritableThreadLocal<T> {
}
