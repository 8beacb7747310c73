package de.obvara.widget.model;

import de.obvara.tools.servicelocator.ServiceImplementation;

/**
 * An element capable of keeping references to widget definitions.
 * 
 */
@ServiceImplementation(DeferredWidgetDefinitionRegistry.class)
public interface IWidgetDefinitionContainer {

	/**
	 * Register a {@link IWidgetDefinition} with this container.
	 * 
	 * @param definition
	 */
	public void addWidgetDefinition(IWidgetDefinition definition);

	/**
	 * Locate and return a {@link IWidgetDefinition}.
	 * <p>
	 * The name may represent the qualified id of the widget as it is
	 * registered.
	 * 
	 * @param name
	 * 
	 * @return A {@link IWidgetDefinition} for the requested name or
	 *         <code>null</code> if nothing could be found.
	 */
	public IWidgetDefinition getWidgetDefinition(String name);

	/**
	 * Return all direct and indirect children of the widget.
	 * 
	 * @return All widget definitions
	 */
	public IWidgetDefinition[] getWidgetDefinitions();

	/**
	 * Remove the specific widget from the container.
	 * 
	 * @param tempDef
	 */
	public void removeWidgetDefinition(IWidgetDefinition tempDef);
}
