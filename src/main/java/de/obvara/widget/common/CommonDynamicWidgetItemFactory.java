package de.obvara.widget.common;

import de.obvara.widget.model.IWidgetDefinition;
import de.obvara.widget.model.IWidgetItem;
import de.obvara.widget.model.IWidgetItemVisitor;
import de.obvara.widget.model.WidgetItem;

/**
 * A simple implementation of a {@link IWidgetItemFactory} that model dynamic
 * widget structures only like (dynamic) menus with varying number of items.
 *
 */
public abstract class CommonDynamicWidgetItemFactory extends
    CommonWidgetItemFactory {

  /**
   * This factory makes no toolkit artifact, so createImpl stores null and the children are
   * attached to the nearest parent impl.
   */
  @Override
  protected Object basicCreateImpl(WidgetItem widgetItem, Object parentImpl) {
    return null;
  }

  @Override
  protected void basicDisposeImpl(WidgetItem widgetItem) {
  }

  /**
   * Get the dynamic definition for the childitems of item.
   * 
   * @param item
   *          An item to create the dynamic definitions for.
   * 
   * @return The dynamic definition
   */
  protected abstract IWidgetDefinition[] getDynamicChildren(IWidgetItem item);

  /**
   * Children come from getDynamicChildren each time the item is created, not from the definition.
   * They are added under the parent item, so this item takes no place of its own in the tree. Null
   * or empty yields no children.
   */
  @Override
  protected void createWidgetItemChildren(IWidgetItem widgetItem,
      IWidgetDefinition widgetDefinition, Object parentImpl,
      IWidgetItemVisitor customizer) {
    IWidgetDefinition[] children = getDynamicChildren(widgetItem);
    if ((children == null) || (children.length == 0)) {
      return;
    }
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
