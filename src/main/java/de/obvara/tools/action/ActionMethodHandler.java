/*
 * Adapts an IAction to the callback shape of IMethodHandler: invoke hands the arguments straight
 * to the action's perform, and the presentation getters forward to the same action, so a caller
 * sees one object for running and showing it.
 */
package de.obvara.tools.action;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodException;

/**
 * A callback that performs an action and is presented as the action.
 */
public class ActionMethodHandler implements IMethodHandler, IPresentationSupport {

	public static ActionMethodHandler create(IAction action) {
		return new ActionMethodHandler(action);
	}

	private final IAction action;

	protected ActionMethodHandler(IAction action) {
		this.action = action;
	}

	@Override
	public String getDescription() {
		return action.getDescription();
	}

	@Override
	public String getIconName() {
		return action.getIconName();
	}

	@Override
	public String getLabel() {
		return action.getLabel();
	}

	@Override
	public String getTip() {
		return action.getTip();
	}

	@Override
	public Object invoke(Object receiver, IArgs args) throws MethodException {
		// The receiver is ignored; a MethodException thrown by perform reaches the caller
		// unchanged.
		return action.perform(args);
	}
}
