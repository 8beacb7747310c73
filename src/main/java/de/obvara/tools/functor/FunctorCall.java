/*
 * Pairs a receiver with its args for one functor call, as FunctorMethodHandler builds it from a
 * method invocation.
 */
package de.obvara.tools.functor;

/**
 * The standard {@link IFunctorCall}.
 */
public class FunctorCall implements IFunctorCall {

	private final Object receiver;

	private final IArgs args;

	public FunctorCall(Object receiver, IArgs args) {
		this.receiver = receiver;
		this.args = args;
	}

	@Override
	public IArgs getArgs() {
		return args;
	}

	@Override
	public Object getReceiver() {
		return receiver;
	}
}
