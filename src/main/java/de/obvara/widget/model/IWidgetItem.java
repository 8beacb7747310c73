package de.obvara.widget.model;

import de.obvara.tools.reflect.FieldException;

/**
 * An instance of a widget definition in a UI: it links the definition to the toolkit's
 * implementation object (the impl).
 */
public interface IWidgetItem {

	public IWidgetItemFactory getFactory();

	public Object getImpl();

	public IWidgetItem getParent();

	/**
	 * The current value of the named property.
	 */
	public Object getValue(String name) throws FieldException;

	/**
	 * The child item of the definition with <code>id</code>, <code>null</code> if there is none.
	 */
	public IWidgetItem getWidgetItem(String id);
}
