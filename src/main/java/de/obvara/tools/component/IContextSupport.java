package de.obvara.tools.component;

/**
 * An object that lives in a context (the component that provides it).
 */
public interface IContextSupport {

	public Object getContext();

	public void setContext(Object context) throws ConfigurationException;
}
