package de.obvara.widget.model;

/**
 * Processes widget definitions, see {@link IWidgetDefinition#accept(IWidgetDefinitionVisitor)}.
 */
public interface IWidgetDefinitionVisitor {

	public Object visitWidgetDefinition(IWidgetDefinition widgetDefinition);
}
