package de.obvara.tools.component;

/**
 * An object that offers meta information (id, name, version...) by name.
 */
public interface IMetaInfoSupport {

	public String getMetaInfo(String name);
}
