package de.obvara.widget.model;

import de.obvara.tools.infoset.IElement;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * An interface for defining a factory class to create a
 * {@link IWidgetDefinition} from an {@link IElement} representation.
 * 
 */
public interface IWidgetDefinitionFactory {

	/**
	 * Create a specific {@link IWidgetDefinition} in the scope of the parent.
	 * <p>
	 * The provided element is a template for the internal parameterization.
	 * That may include referenced properties or content of other elements. This
	 * means, that informations gathered from the created
	 * {@link IWidgetDefinition} may differ from the attributes specified in the
	 * provided element.
	 * 
	 * @param parent
	 *            The parent of the new {@link IWidgetDefinition}
	 * @param element
	 *            The template for definition population.
	 * 
	 * @return The new widget definition.
	 * 
	 * @throws ObjectCreationException
	 */
	public IWidgetDefinition createWidgetDefinition(
			IWidgetDefinitionContainer parent, IElement element)
			throws ObjectCreationException;

}
