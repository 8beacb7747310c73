package de.obvara.tools.serialize;

import java.io.IOException;

/**
 * Writes objects to its {@link SerializationContext}.
 */
public interface ISerializer {

	public void serialize(Object object) throws IOException;
}
