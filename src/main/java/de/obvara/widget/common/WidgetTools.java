package de.obvara.widget.common;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.widget.model.ActionSpec;
import de.obvara.widget.model.ICallbackSupport;
import de.obvara.widget.model.IWidgetDefinition;
import de.obvara.widget.model.IWidgetItem;
import de.obvara.widget.model.IWidgetItemFactory;
import de.obvara.widget.model.IWidgetItemVisitor;
import de.obvara.widget.model.WidgetItem;
import de.obvara.widget.model.WidgetItemOutlet;

public class WidgetTools {

	/**
	 * Build and return a widget from definition.
	 * <p>
	 * The actual factory for the widget is obtained by evaluating "type" from definition, that should be a literal
	 * entry defining an item in the {@link WidgetItemOutlet}.
	 * <p>
	 * The widget is also associated with a parent widget item.
	 * <p>
	 * parentImpl is the object managed by the parent widget item, e.g. the container of a container item.
	 * 
	 * @param parentItem
	 *            The parent widget item. May be {@code null}.
	 * @param parentImpl
	 *            The parent object. May be {@code null}.
	 * @param definition
	 *            The composition definition of the new widget item.
	 * @param customizer
	 *            A {@link IWidgetItemVisitor} used to customize the generic behavior of widget items.
	 * 
	 * @return The widget for the {@link IWidgetDefinition} built or {@code null}.
	 */
	static public IWidgetItem build(IWidgetItem parentItem, Object parentImpl, IWidgetDefinition definition,
			IWidgetItemVisitor customizer) {
		// A null definition or a type with no registered factory gives null rather than an
		// exception, so callers must check the result.
		if (definition == null) {
			return null;
		}
		String type = definition.getType();
		IWidgetItemFactory factory = WidgetItemOutlet.get().lookupWidgetItemFactory(type);
		if (factory == null) {
			return null;
		}
		return factory.createWidgetItem(parentItem, parentImpl, definition, customizer);
	}

	/**
	 * Return a widget item matching a widget container, intended as root container.
	 */
	public static IWidgetItem createContainer() {
		// Root container: no parent item, no parent object and no definition.
		return new WidgetItem(null, null, null);
	}

	/**
	 * Include callbacks defined by "on-Xxx":"callbackdefinition" entries and by the entries of "callbacks".
	 * 
	 * @param definition
	 */
	static public void defineCallbacks(ICallbackSupport target, IArgs definition) {
		// single callbacks
		for (IArgs.IBinding binding : definition) {
			String propertyName = binding.getName();
			Object propertyValue = binding.getValue();
			// Only names with something after the prefix count: "on-click" sets callback "click",
			// while a bare "on-" is ignored.
			if (propertyName.startsWith("on-") && (propertyName.length() > 3)) {
				String callbackName = propertyName.substring(3);
				// A null value gives a null spec, which is still passed to the target.
				ActionSpec actionSpec = ActionSpec.build(propertyValue);
				target.setCallback(callbackName, actionSpec);
			}
		}
		// These entries are applied after the "on-" entries, so for a duplicate name the value
		// from "callbacks" is set last.
		IArgs callbacks = ArgTools.getArgs(definition, "callbacks", null);
		if (callbacks != null) {
			for (IArgs.IBinding binding : callbacks) {
				String callbackName = binding.getName();
				Object propertyValue = binding.getValue();
				ActionSpec actionSpec = ActionSpec.build(propertyValue);
				target.setCallback(callbackName, actionSpec);
			}
		}
	}

	/**
	 * Static helpers only; not instantiable.
	 */
	private WidgetTools() {
		super();
	}

}
