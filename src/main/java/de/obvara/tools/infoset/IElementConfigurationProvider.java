package de.obvara.tools.infoset;

/**
 * Offers a configuration as an element tree.
 */
public interface IElementConfigurationProvider {

	public IElement getRootElement();
}
