package de.obvara.widget.model;

/**
 * Customizes widget items when they are created, see {@link WidgetItem#accept(IWidgetItemVisitor)}.
 */
public interface IWidgetItemVisitor {

	public Object visitWidgetItem(IWidgetItem widgetItem);
}
