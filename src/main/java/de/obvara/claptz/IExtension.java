package de.obvara.claptz;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.infoset.IElement;

/**
 * A contribution to an extension point: the configuration element and the provider that
 * contributes it. Handlers keep their state for the extension in its attributes.
 */
public interface IExtension extends IAttributeSupport {

	/**
	 * The configuration, one child element per contributed item.
	 */
	public IElement getElement();

	/**
	 * The contributor, e.g. the context whose class loader and messages the items use.
	 */
	public Object getProvider();
}
