/*
 * Named, context-bound wrapper around a handler. It can run the handler directly on a typed state,
 * or it can first convert a ProcessState through the context's state mapper into a closure and run
 * that.
 */
package de.obvara.tools.process.model;

import de.obvara.tools.process.stage.ProcessStage;

public class ProcessOperation<S, T> {

	private final ProcessContext<S> context;

	private final String id;

	private final ProcessContext.Handler<S, T> handler;

	public ProcessOperation(final ProcessContext<S> context, final String id,
			final ProcessContext.Handler<S, T> handler) {
		super();
		this.context = context;
		this.id = id;
		this.handler = handler;
	}

	public ProcessStage apply(final ProcessState state, final T object)
			throws Exception {
		// Mapping goes through the context's current mapper, so the result depends on whether
		// install or setStateMapper ran last.
		ProcessClosure<S, T> closure = createClosure(state);
		return closure.apply(object);
	}

	/**
	 * Nothing is wrapped here; when a handler throws inside ProcessCompletion.trigger, that method
	 * catches it and returns an error stage.
	 */
	public ProcessStage apply(final S state, final T object) {
		return getHandler().apply(state, object);
	}

	public ProcessClosure<S, T> createClosure(final ProcessState state)
			throws Exception {
		return new ProcessClosure<S, T>(context.getStateMapper()
				.fromProcessState(state), this);
	}

	public ProcessContext getContext() {
		return context;
	}

	public ProcessContext.Handler<S, T> getHandler() {
		return handler;
	}

	public String getId() {
		return id;
	}
}
