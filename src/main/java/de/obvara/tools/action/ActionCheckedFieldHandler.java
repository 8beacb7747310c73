package de.obvara.tools.action;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.IMethodHandler;

/**
 * A value that reads the checked state of an action when it is asked for.
 */
public class ActionCheckedFieldHandler implements IMethodHandler {

	private final IAction action;

	public ActionCheckedFieldHandler(IAction action) {
		this.action = action;
	}

	@Override
	public Object invoke(Object receiver, IArgs args) {
		return action.isChecked();
	}
}
