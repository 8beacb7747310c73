package de.obvara.widget.model;

import de.obvara.widget.common.ConditionWidgetItemFactory;
import de.obvara.widget.common.DynamicChildrenWidgetItemFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The widget item factories by widget type. The types "condition" and "dynamic" that the
 * definition builders use are registered from the start.
 */
public class WidgetItemOutlet {

	private static final WidgetItemOutlet Active = new WidgetItemOutlet();

	public static WidgetItemOutlet get() {
		return Active;
	}

	private final Map<String, IWidgetItemFactory> factories = new ConcurrentHashMap<>();

	protected WidgetItemOutlet() {
		registerWidgetItemFactory("condition", new ConditionWidgetItemFactory());
		registerWidgetItemFactory("dynamic", new DynamicChildrenWidgetItemFactory());
	}

	/**
	 * The factory of <code>type</code>, <code>null</code> if there is none.
	 */
	public IWidgetItemFactory lookupWidgetItemFactory(String type) {
		return type == null ? null : factories.get(type);
	}

	public void registerWidgetItemFactory(String type, IWidgetItemFactory factory) {
		factories.put(type, factory);
	}
}
