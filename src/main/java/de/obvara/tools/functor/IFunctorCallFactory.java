/*
 * Declares how a functor, its receiver and its arguments are wrapped into a call object.
 */
package de.obvara.tools.functor;

import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Creates the calls of functors.
 */
public interface IFunctorCallFactory {

	public IFunctorCall createFunctorCall(IFunctor functor, Object receiver, IArgs args)
			throws ObjectCreationException;
}
