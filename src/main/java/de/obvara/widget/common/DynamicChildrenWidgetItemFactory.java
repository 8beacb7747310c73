/*
 * Supplies dynamic child definitions from the item's "children" value, as set by
 * WidgetDefinitionBuilder.createDynamic.
 */
package de.obvara.widget.common;

import de.obvara.tools.reflect.FieldException;
import de.obvara.widget.model.IWidgetDefinition;
import de.obvara.widget.model.IWidgetItem;

import java.util.List;

public class DynamicChildrenWidgetItemFactory extends
		CommonDynamicWidgetItemFactory {

	@Override
	protected IWidgetDefinition[] getDynamicChildren(IWidgetItem widgetItem) {
		try {
			Object tempValue = widgetItem
					.getValue("children");
			IWidgetDefinition[] children = null;
			// Only a List is converted to an array; any other value, null, or a FieldException
			// gives null, which the base class treats as no children.
			if (tempValue instanceof List) {
				children = (IWidgetDefinition[]) ((List) tempValue)
						.toArray(new IWidgetDefinition[((List) tempValue)
								.size()]);
			}
			return children;
		} catch (FieldException e) {
			return null;
		}
	}

}
