package de.obvara.tools.reflect;

/**
 * An object with named values that can also be accessed as stored, bypassing any extra logic of
 * {@link IAccessSupport}.
 */
public interface IBasicAccessSupport {

	public Object basicGetValue(String name) throws FieldException;

	/**
	 * @return The old value.
	 */
	public Object basicSetValue(String name, Object value) throws FieldException;
}
