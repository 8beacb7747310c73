package de.obvara.tools.reflect;

import de.obvara.tools.functor.IArgs;

/**
 * A method as an object: invoked on a receiver with named arguments.
 */
public interface IMethodHandler {

	public Object invoke(Object receiver, IArgs args) throws MethodException;
}
