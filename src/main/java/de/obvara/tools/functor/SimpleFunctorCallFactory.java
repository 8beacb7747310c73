/*
 * Builds each call from only the receiver and the arguments; the functor argument is not passed on
 * to the call.
 */
package de.obvara.tools.functor;

/**
 * Creates plain {@link FunctorCall}s.
 */
public class SimpleFunctorCallFactory implements IFunctorCallFactory {

	@Override
	public IFunctorCall createFunctorCall(IFunctor functor, Object receiver, IArgs args) {
		return new FunctorCall(receiver, args);
	}
}
