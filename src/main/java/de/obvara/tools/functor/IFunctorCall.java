package de.obvara.tools.functor;

/**
 * A call of an {@link IFunctor}: the receiver and the arguments.
 */
public interface IFunctorCall {

	public IArgs getArgs();

	public Object getReceiver();
}
