/*
 * Holds an extension's provider and configuration element, both fixed at construction, next to a
 * mutable attribute map; the get, set and remove attribute calls pass straight to that map and
 * return its result.
 */
package de.obvara.claptz.impl;

import de.obvara.claptz.IExtension;
import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.infoset.IElement;

/**
 * An extension given by its provider and configuration element.
 */
public class Extension implements IExtension {

	/**
	 * Each Extension builds its own map, so attributes set on one extension are never seen by
	 * another.
	 */
	private final AttributeMap attributes = new AttributeMap();

	private final IElement element;

	private final Object provider;

	public Extension(Object provider, IElement element) {
		this.provider = provider;
		this.element = element;
	}

	@Override
	public Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	@Override
	public IElement getElement() {
		return element;
	}

	@Override
	public Object getProvider() {
		return provider;
	}

	@Override
	public Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	@Override
	public Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}
}
