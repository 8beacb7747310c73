package de.obvara.tools.attribute;

/**
 * An object holding arbitrary attributes under keys.
 */
public interface IAttributeSupport {

	/**
	 * The value under <code>key</code> or <code>null</code>.
	 */
	public Object getAttribute(Object key);

	/**
	 * Remove the value under <code>key</code>, returning the old value.
	 */
	public Object removeAttribute(Object key);

	/**
	 * Set the value under <code>key</code>, returning the old value.
	 */
	public Object setAttribute(Object key, Object value);
}
