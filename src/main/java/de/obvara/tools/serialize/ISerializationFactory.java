package de.obvara.tools.serialize;

/**
 * Creates a {@link ISerializer} writing to a context.
 */
public interface ISerializationFactory {

	public ISerializer createSerializer(SerializationContext context);
}
