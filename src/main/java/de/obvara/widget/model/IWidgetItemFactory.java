package de.obvara.widget.model;

/**
 * Creates the widget items of one type of widget definition.
 */
public interface IWidgetItemFactory {

	/**
	 * Create (or update) the item for <code>definition</code> and its children below
	 * <code>parentItem</code>.
	 * 
	 * @return The item or <code>null</code> if none is shown.
	 */
	public IWidgetItem createWidgetItem(IWidgetItem parentItem, Object parentImpl, IWidgetDefinition definition,
			IWidgetItemVisitor customizer);
}
