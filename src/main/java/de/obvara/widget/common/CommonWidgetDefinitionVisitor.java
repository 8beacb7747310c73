/*
 * Walks a widget definition tree depth first: visitWidgetDefinition runs basicVisitBefore, then
 * basicVisitChildren, then basicVisitAfter on each node. Subclasses override these hooks to act on
 * a node, or empty basicVisitChildren to stop the descent.
 */
package de.obvara.widget.common;

import de.obvara.widget.model.IWidgetDefinition;
import de.obvara.widget.model.IWidgetDefinitionVisitor;

public abstract class CommonWidgetDefinitionVisitor implements
		IWidgetDefinitionVisitor {

	protected void basicVisitAfter(IWidgetDefinition widgetDefinition) {
	}

	protected void basicVisitBefore(IWidgetDefinition widgetDefinition) {
	}

	protected void basicVisitChildren(IWidgetDefinition widgetDefinition) {
		IWidgetDefinition[] children = widgetDefinition.getWidgetDefinitions();
		// Recursion goes through each child's accept with this same visitor.
		for (IWidgetDefinition child : children) {
			child.accept(this);
		}
	}

	/**
	 * Visit widgetDefinition.
	 */
	@Override
	public Object visitWidgetDefinition(IWidgetDefinition widgetDefinition) {
		if (widgetDefinition == null) {
			return null;
		}
		basicVisitBefore(widgetDefinition);
		basicVisitChildren(widgetDefinition);
		basicVisitAfter(widgetDefinition);
		return null;
	}
}
