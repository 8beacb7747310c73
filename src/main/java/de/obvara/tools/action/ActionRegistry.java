package de.obvara.tools.action;

import de.obvara.tools.servicelocator.ServiceLocator;

/**
 * Access to the application's {@link IActionRegistry}.
 */
public final class ActionRegistry {

	/**
	 * The registry of the {@link ServiceLocator}, a {@link StandardActionRegistry} unless another is
	 * registered.
	 */
	public static IActionRegistry get() {
		return ServiceLocator.get().get(IActionRegistry.class);
	}

	private ActionRegistry() {
	}
}
