package de.obvara.tools.infoset;

import de.obvara.tools.component.ConfigurationException;

/**
 * An object that is configured from an element.
 */
public interface IElementConfigurable {

	public void configure(IElement element) throws ConfigurationException;
}
