package de.obvara.tools.serialize;

/**
 * The target a serializer writes to. Subclasses name the kind of target.
 */
public abstract class SerializationContext {
}
