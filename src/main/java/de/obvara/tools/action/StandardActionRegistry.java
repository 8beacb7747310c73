package de.obvara.tools.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An {@link IActionRegistry} that keeps the actions in memory.
 */
public class StandardActionRegistry implements IActionRegistry {

	private final Map<String, IAction> actions = new ConcurrentHashMap<>();

	@Override
	public IAction lookupAction(String id) {
		return actions.get(id);
	}

	@Override
	public void registerAction(IAction action) {
		actions.put(action.getId(), action);
	}
}
