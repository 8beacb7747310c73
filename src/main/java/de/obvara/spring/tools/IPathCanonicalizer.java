package de.obvara.spring.tools;

/**
 * Brings a property path (or a part of it) into the one form under which it is compared.
 */
public interface IPathCanonicalizer {

	public String canonicalize(String path);
}
