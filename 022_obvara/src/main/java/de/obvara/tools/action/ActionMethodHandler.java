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

