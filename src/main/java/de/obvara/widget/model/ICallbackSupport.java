package de.obvara.widget.model;

import de.obvara.tools.reflect.IMethodHandler;

/**
 * An object that calls back handlers registered by name.
 */
public interface ICallbackSupport {

	public void setCallback(String name, IMethodHandler callback);
}
