package de.obvara.tools.functor;

import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodException;

/**
 * A method handler that performs a functor with the receiver and arguments of the invocation.
 */
public class FunctorMethodHandler implements IMethodHandler {

	public static FunctorMethodHandler create(IFunctor<?> functor) {
		return new FunctorMethodHandler(functor);
	}

	private final IFunctor<?> functor;

	protected FunctorMethodHandler(IFunctor<?> functor) {
		this.functor = functor;
	}

	@Override
	public Object invoke(Object receiver, IArgs args) throws MethodException {
		try {
			return functor.perform(new FunctorCall(receiver, args));
		} catch (FunctorException e) {
			throw new MethodException("functor failed", e);
		}
	}
}
