package de.obvara.tools.action;

import de.obvara.tools.servicelocator.ServiceImplementation;

/**
 * Actions by id.
 */
@ServiceImplementation(StandardActionRegistry.class)
public interface IActionRegistry {

	/**
	 * The action registered under <code>id</code>, <code>null</code> if there is none.
	 */
	public IAction lookupAction(String id);

	/**
	 * Register <code>action</code> under its id, replacing one of the same id.
	 */
	public void registerAction(IAction action);
}
