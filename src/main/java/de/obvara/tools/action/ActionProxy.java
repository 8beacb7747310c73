package de.obvara.tools.action;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;

/**
 * Stands for an action that may be registered later: each call looks the action up by id. While
 * it is missing, the proxy presents its id and is neither checked nor performable.
 */
public class ActionProxy implements IAction {

	private final String id;

	private final IActionRegistry registry;

	public ActionProxy(String id, IActionRegistry registry) {
		this.id = id;
		this.registry = registry;
	}

	@Override
	public String getDescription() {
		IAction action = registry.lookupAction(id);
		return action == null ? null : action.getDescription();
	}

	@Override
	public String getIconName() {
		IAction action = registry.lookupAction(id);
		return action == null ? null : action.getIconName();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLabel() {
		IAction action = registry.lookupAction(id);
		return action == null ? id : action.getLabel();
	}

	@Override
	public String getTip() {
		IAction action = registry.lookupAction(id);
		return action == null ? null : action.getTip();
	}

	@Override
	public boolean isChecked() {
		IAction action = registry.lookupAction(id);
		return action != null && action.isChecked();
	}

	@Override
	public boolean isCheckStyle() {
		IAction action = registry.lookupAction(id);
		return action != null && action.isCheckStyle();
	}

	@Override
	public Object perform(IArgs args) throws MethodException {
		IAction action = registry.lookupAction(id);
		if (action == null) {
			throw new MethodException("action '" + id + "' not found");
		}
		return action.perform(args);
	}
}
