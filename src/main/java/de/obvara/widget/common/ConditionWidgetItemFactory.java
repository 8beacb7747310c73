/*
 * Makes a condition item a transparent grouping. It creates no toolkit impl of its own, so its
 * children are built into the surrounding parentImpl and attached under the condition item's
 * parent. The item's own visible value, checked in CommonWidgetItemFactory.createWidgetItem, still
 * decides whether any of them are created.
 */
package de.obvara.widget.common;

import de.obvara.widget.model.IWidgetDefinition;
import de.obvara.widget.model.IWidgetItem;
import de.obvara.widget.model.IWidgetItemVisitor;
import de.obvara.widget.model.WidgetItem;

/**
 * Condition widget items create their children directly below their own
 * parent item.
 * 
 */
public class ConditionWidgetItemFactory extends CommonWidgetItemFactory {

  @Override
  protected Object basicCreateImpl(WidgetItem widgetItem, Object parentImpl) {
    // A null impl makes createWidgetItem hand the caller's parentImpl on to the children.
    return null;
  }

  @Override
  protected void basicDisposeImpl(WidgetItem widgetItem) {
  }

  @Override
  protected void createWidgetItemChildren(IWidgetItem widgetItem,
      IWidgetDefinition widgetDefinition, Object parentImpl,
      IWidgetItemVisitor customizer) {
    IWidgetDefinition[] children = widgetDefinition.getWidgetDefinitions();
    if (children.length == 0) {
      return;
    }
    // Passing the parent item rather than widgetItem makes the children siblings of the condition
    // item, and a child with an empty type takes the parent's factory.
    basicCreateWidgetItemChildren(widgetItem.getParent(), children, parentImpl,
        customizer);
  }

  @Override
  protected WidgetItem getWidgetItem(Object impl) {
    return null;
  }

  @Override
  protected void setWidgetItem(Object impl, WidgetItem widgetItem) {
  }
}
