package de.obvara.widget.model;

import de.obvara.tools.servicelocator.ServiceLocator;

/**
 * Access to the application's root container of registered widget definitions.
 */
public final class WidgetDefinitionRegistry {

	/**
	 * The container of the {@link ServiceLocator}, a {@link DeferredWidgetDefinitionRegistry} unless
	 * another is registered.
	 */
	public static IWidgetDefinitionContainer get() {
		return ServiceLocator.get().get(IWidgetDefinitionContainer.class);
	}

	private WidgetDefinitionRegistry() {
	}
}
