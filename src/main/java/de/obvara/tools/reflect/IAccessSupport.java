package de.obvara.tools.reflect;

/**
 * An object with named values.
 */
public interface IAccessSupport {

	public Object getValue(String name) throws FieldException;

	/**
	 * @return The old value.
	 */
	public Object setValue(String name, Object value) throws FieldException;
}
