package de.obvara.tools.serialize;

/**
 * The target and state of one serialization.
 */
public abstract class SerializationContext {
}
