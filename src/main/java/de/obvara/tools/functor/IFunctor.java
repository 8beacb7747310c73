package de.obvara.tools.functor;

/**
 * A function object, performed on a call (receiver and arguments).
 */
public interface IFunctor<T> {

	public T perform(IFunctorCall call) throws FunctorException;
}
