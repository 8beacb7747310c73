package de.obvara.widget.common;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.ui.Toolkit;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;
import de.obvara.widget.model.IWidgetDefinition;
import de.obvara.widget.model.IWidgetItem;
import de.obvara.widget.model.IWidgetItemFactory;
import de.obvara.widget.model.IWidgetItemVisitor;
import de.obvara.widget.model.WidgetItem;
import de.obvara.widget.model.WidgetItemOutlet;

/**
 * A base class for creating (re)factories.
 * 
 * Clients override this class an have to provide at least
 * {@link #basicCreateImpl(WidgetItem, Object)} and subsequent methods. This
 * implementation will attach to the
 * {@link IWidgetItemFactory#createWidgetItem(IWidgetItem, Object, IWidgetDefinition, IWidgetItemVisitor)}
 * method of {@link IWidgetItemFactory}.
 * 
 */

public abstract class CommonWidgetItemFactory implements IWidgetItemFactory {
  /**
   * Key under which the customizer of a newly created item is kept on that item.
   */
  private static final Attribute ATTR_CUSTOMIZER = new Attribute("customizer"); //$NON-NLS-1$

  private static final ILogger Log = PACKAGE.Log;

  protected static IWidgetItemVisitor getCustomizer(WidgetItem widgetItem) {
    return (IWidgetItemVisitor) widgetItem.getAttribute(ATTR_CUSTOMIZER);
  }

  /**
   * Get the toolkit dependent implementation associated with the
   * {@link IWidgetItem} or a closely related one.
   * <p>
   * {@link IWidgetDefinition} allow for global definitions from where several
   * {@link IWidgetItem} s are created. If the {@link IWidgetItem} itself
   * does not have an implementation instance registered, we walk up the tree to
   * determine an ancestor implementation.
   * 
   * @param widgetItem
   *          The widget item.
   * 
   * @return The toolkit dependent implementation instance.
   */
  protected static Object getImpl(IWidgetItem widgetItem) {
    // widgetItem must not be null. The walk stops at the first item with an impl, or returns null
    // once past the root.
    for (IWidgetItem tempCurrent = widgetItem;;) {
      Object impl = tempCurrent.getImpl();
      if (impl != null) {
        return impl;
      }
      tempCurrent = tempCurrent.getParent();
      if (tempCurrent == null) {
        return null;
      }
    }
  }

  protected static void setCustomizer(WidgetItem widgetItem,
      IWidgetItemVisitor customizer) {
    widgetItem.setAttribute(ATTR_CUSTOMIZER, customizer);
  }

  /**
   * createWidgetItem only ORs into this flag, so once it is true it stays true until cleared
   * through setSeparatorRequested.
   */
  private boolean separatorRequested = false;

  /**
   * Called when the {@link IWidgetItem} described by
   * <code>widgetItem</code> will be armed.
   * 
   * This is the case once the {@link IWidgetItem} and any
   * subsequent recursive creation of children is done.
   * 
   * Override to customize.
   * 
   * @param widgetItem
   */
  protected void arm(IWidgetItem widgetItem) {
  }

  /**
   * create the toolkit dependent implementation.
   * 
   * @param widgetItem
   *          The widgetItem to create the impl for.
   * @param parentImpl
   *          The nearest parent impl.
   * 
   * @return The toolkit dependent implementation instance.
   * 
   */
  protected abstract Object basicCreateImpl(WidgetItem widgetItem,
      Object parentImpl);

  /**
   * Create the {@link IWidgetItem} described by definition.
   * <p>
   * The basic implementation only creates the {@link IWidgetItem} instance.
   * <p>
   * Override to create a specialized item.
   * 
   * @param parentItem
   *          The parent item.
   * @param definition
   *          The definition of the widget to be created.
   * 
   * @return The {@link WidgetItem} associated with the given
   *         <code>definition</code>.
   */
  protected WidgetItem basicCreateWidgetItem(IWidgetItem parentItem,
      IWidgetDefinition definition) {
    return new WidgetItem(this, definition, parentItem);
  }

  /**
   * create tree of menuitems for widgetDefinitions.
   * 
   * @param widgetItem
   *          The parent item of the children.
   * @param children
   *          The definitions for all children.
   * @param impl
   *          The impl object to append the children to.
   */
  protected void basicCreateWidgetItemChildren(IWidgetItem widgetItem,
      IWidgetDefinition[] children, Object impl, IWidgetItemVisitor customizer) {
    // A child with an empty type uses the parent item's factory. A type with no registered factory
    // is skipped. Children that are not visible make createWidgetItem return null, which is
    // ignored here.
    for (int i = 0; i < children.length; i++) {
      IWidgetDefinition child = children[i];
      IWidgetItemFactory factory;
      String type = child.getType();
      // If no type is defined, use the factory of the parent item
      if (StringTools.isEmpty(type)) {
        factory = widgetItem.getFactory();
      } else {
        factory = WidgetItemOutlet.get().lookupWidgetItemFactory(type);
      }
      if (factory != null) {
        factory.createWidgetItem(widgetItem, impl, child, customizer);
      }
    }
  }

  /**
   * dispose the implementation instance of widgetItem.
   * 
   * @param widgetItem
   */
  protected abstract void basicDisposeImpl(WidgetItem widgetItem);

  /**
   * Create the toolkit dependent implementation instance associated with
   * {@link IWidgetItem}.
   * 
   * @param widgetItem
   *          The widgetItem to create the impl for.
   * @param parentImpl
   *          The nearest parent impl.
   * 
   * @return The toolkit dependent implementation instance.
   */
  protected Object createImpl(WidgetItem widgetItem, Object parentImpl) {
    // The impl is created only once per item, and later calls reuse it. setWidgetItem links the
    // impl back to the item so getWidgetItem can find it.
    Object impl = widgetItem.getImpl();
    if (impl == null) {
      impl = basicCreateImpl(widgetItem, parentImpl);
      widgetItem.setImpl(impl);
      setWidgetItem(impl, widgetItem);
    }
    return impl;
  }

  protected WidgetItem createWidgetItem(IWidgetItem parentItem,
      IWidgetDefinition definition, IWidgetItemVisitor customizer) {
    WidgetItem widgetItem = null;
    // An existing child with the same id under the parent is reused, so repeated creation updates
    // items rather than duplicating them. The customizer is applied only to newly created items.
    if ((definition.getId() != null) && (parentItem != null)) {
      widgetItem = (WidgetItem) parentItem
          .getWidgetItem(definition.getId());
    }
    if (widgetItem == null) {
      widgetItem = basicCreateWidgetItem(parentItem, definition);
      if (customizer != null) {
        widgetItem.accept(customizer);
        setCustomizer(widgetItem, customizer);
      }
    }
    return widgetItem;
  }

  /**
   * create or refactor widget item.
   */
  @Override
  public final IWidgetItem createWidgetItem(IWidgetItem parentItem,
      Object parentImpl, IWidgetDefinition definition,
      IWidgetItemVisitor customizer) {
    // Only a "visible" value of exactly Boolean.TRUE proceeds. Null, false or any other value
    // returns null. An exception while evaluating it is logged and also returns null.
    WidgetItem widgetItem = createWidgetItem(parentItem, definition, customizer);
    try {
      Object visible = widgetItem.getValue("visible"); //$NON-NLS-1$
      if (!Boolean.TRUE.equals(visible)) {
        return null;
      }
    } catch (Exception e) {
      Log.log(Level.WARN,
          "error evaluating 'visible' for " + widgetItem, new Object[] { e }); //$NON-NLS-1$
      return null;
    }
    // The separator style is ORed in before and again after the children are built, so it survives
    // whatever nested creation did to the flag.
    boolean tempSeparatorRequested = definition
        .isStyle("separator"); //$NON-NLS-1$
    try {
      setSeparatorRequested(tempSeparatorRequested || isSeparatorRequested());
      // Update propagation stays off while the impl and children are built. It is re-enabled in
      // finally even if creation throws.
      widgetItem.disableUpdatePropagation();
      Object impl = createImpl(widgetItem, parentImpl);
      // Items without their own impl, such as conditions, pass their parent's impl on to their
      // children.
      createWidgetItemChildren(widgetItem, definition, impl == null ? parentImpl
          : impl, customizer);
    } finally {
      setSeparatorRequested(tempSeparatorRequested || isSeparatorRequested());
      widgetItem.enableUpdatePropagation();
    }
    // arm runs only after the whole subtree exists.
    arm(widgetItem);
    return widgetItem;
  }

  /**
   * create/update the children of widgetItem according to
   * widgetDefinition.getWidgetDefinitions.
   * 
   * @param widgetItem
   *          The parent item of this menu.
   * @param widgetDefinition
   * @param parentImpl
   *          The impl object to append the children to.
   */
  protected void createWidgetItemChildren(IWidgetItem widgetItem,
      IWidgetDefinition widgetDefinition, Object parentImpl,
      IWidgetItemVisitor customizer) {
    // The definition's child array must not be null. An empty array creates nothing.
    IWidgetDefinition[] children = widgetDefinition.getWidgetDefinitions();
    if (children.length == 0) {
      return;
    }
    basicCreateWidgetItemChildren(widgetItem, children, parentImpl, customizer);
  }

  /**
   * Called when the {@link IWidgetItem} described by
   * <code>widgetItem</code> is disarmed.
   * 
   * Override to customize.
   * 
   * @param widgetItem
   */
  protected void disarm(IWidgetItem widgetItem) {
  }

  /**
   * Finally dispose the {@link IWidgetItem} and all its subtree.
   * <p>
   * Clients should override this method if some additional cleanup must be
   * performed to free the artefacts from the toolkit.
   * 
   * @param widgetItem
   */
  public void fromWidgetItemDispose(WidgetItem widgetItem) {
    // disarm runs while the impl still exists, before it is disposed.
    disarm(widgetItem);
    basicDisposeImpl(widgetItem);
  }

  /**
   * A message from widgetItem has attribute changes that should lead to updated
   * UI.
   * <p>
   * Clients should override
   * {@link #updateImpl(WidgetItem, AttributeChangedEvent)} to perform UI
   * updates.
   * 
   * @param widgetItem
   */
  public final void fromWidgetItemTriggerChange(final WidgetItem widgetItem,
      final AttributeChangedEvent event) {
    // The change is handed to the toolkit through invokeNow, and all UI work happens in
    // guiFromWidgetItemTriggerChange.
    Toolkit.get().invokeNow(new Runnable() {

      @Override
      public void run() {
        guiFromWidgetItemTriggerChange(widgetItem, event);
      }
    });
  }

  protected abstract WidgetItem getWidgetItem(Object impl);

  /**
   * A change of "visible" shows or hides the artifact. Any other attribute updates it only while
   * the item is visible.
   */
  protected void guiFromWidgetItemTriggerChange(WidgetItem widgetItem,
      AttributeChangedEvent event) {
    // visiblity has special handling
    if ("visible".equals(event.getAttribute())) { //$NON-NLS-1$
      if (widgetItem.isVisible()) {
        showWidget(widgetItem);
      } else {
        hideWidget(widgetItem);
      }
    } else {
      if (widgetItem.isVisible()) {
        updateImpl(widgetItem, event);
      }
    }
  }

  /**
   * Hide the artifact of <code>widgetItem</code> from the ui.
   * 
   * Called when the visibility attribute changes to false.
   * 
   * @param widgetItem
   */
  protected void hideWidget(WidgetItem widgetItem) {
  }

  /**
   * A null event, or an event without an attribute, counts as a change of every attribute.
   */
  protected boolean isAttributeChanged(AttributeChangedEvent event,
      Object attribute) {
    return (event == null) || (event.getAttribute() == null)
        || event.getAttribute().equals(attribute);
  }

  protected boolean isSeparatorRequested() {
    return separatorRequested;
  }

  protected void setSeparatorRequested(boolean value) {
    this.separatorRequested = value;
  }

  protected abstract void setWidgetItem(Object impl, WidgetItem widgetItem);

  /**
   * Force the ui artifact of <code>widgetItem</code> to be visble as per its
   * visible attribute.
   * 
   * Called when the visibility attribute changes to true.
   * 
   * @param widgetItem
   */
  protected void showWidget(WidgetItem widgetItem) {
  }

  protected void updateImpl(WidgetItem widgetItem, AttributeChangedEvent event) {
  }
}
