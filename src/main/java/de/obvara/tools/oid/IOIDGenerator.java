package de.obvara.tools.oid;

/**
 * Creates unique object ids.
 */
public interface IOIDGenerator<T> {

	public T createOID();
}
