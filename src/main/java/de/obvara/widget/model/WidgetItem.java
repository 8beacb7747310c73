package de.obvara.widget.model;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodException;
import de.obvara.widget.common.CommonWidgetItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The standard {@link IWidgetItem}. It joins its parent's children when created. While update
 * propagation is enabled, each attribute change is passed to a {@link CommonWidgetItemFactory}
 * to update the UI.
 */
public class WidgetItem implements IWidgetItem, IAttributeSupport {

	private final AttributeMap attributes = new AttributeMap();

	private final List<WidgetItem> children = new ArrayList<>();

	private final IWidgetDefinition definition;

	private final IWidgetItemFactory factory;

	private Object impl;

	private final IWidgetItem parent;

	private boolean updatePropagation = true;

	public WidgetItem(IWidgetItemFactory factory, IWidgetDefinition definition, IWidgetItem parent) {
		this.factory = factory;
		this.definition = definition;
		this.parent = parent;
		if (parent instanceof WidgetItem) {
			((WidgetItem) parent).children.add(this);
		}
	}

	public Object accept(IWidgetItemVisitor visitor) {
		return visitor.visitWidgetItem(this);
	}

	public void disableUpdatePropagation() {
		updatePropagation = false;
	}

	public void enableUpdatePropagation() {
		updatePropagation = true;
	}

	/**
	 * An attribute not set on the item is inherited from its parent, e.g. the "context" of the
	 * root item.
	 */
	@Override
	public Object getAttribute(Object key) {
		Object value = attributes.getAttribute(key);
		if (value == null && parent instanceof IAttributeSupport) {
			return ((IAttributeSupport) parent).getAttribute(key);
		}
		return value;
	}

	public IWidgetDefinition getDefinition() {
		return definition;
	}

	@Override
	public IWidgetItemFactory getFactory() {
		return factory;
	}

	@Override
	public Object getImpl() {
		return impl;
	}

	@Override
	public IWidgetItem getParent() {
		return parent;
	}

	/**
	 * The item's own attribute of the name, else the definition's property. An
	 * {@link IMethodHandler} value is invoked with the item as receiver. Without a value an item
	 * is "visible".
	 */
	@Override
	public Object getValue(String name) throws FieldException {
		Object value = attributes.getAttribute(name);
		if (value == null && definition != null) {
			value = definition.getValue(name);
		}
		if (value instanceof IMethodHandler) {
			try {
				value = ((IMethodHandler) value).invoke(this, Args.create());
			} catch (MethodException e) {
				throw new FieldException("can't get '" + name + "'", e);
			}
		}
		if (value == null && "visible".equals(name)) {
			return Boolean.TRUE;
		}
		return value;
	}

	@Override
	public IWidgetItem getWidgetItem(String id) {
		for (WidgetItem child : children) {
			if (child.definition != null && id.equals(child.definition.getId())) {
				return child;
			}
		}
		return null;
	}

	public boolean isVisible() {
		try {
			return Boolean.TRUE.equals(getValue("visible"));
		} catch (FieldException e) {
			return false;
		}
	}

	@Override
	public Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	@Override
	public Object setAttribute(Object key, Object value) {
		Object oldValue = attributes.setAttribute(key, value);
		if (updatePropagation && factory instanceof CommonWidgetItemFactory) {
			((CommonWidgetItemFactory) factory).fromWidgetItemTriggerChange(this,
					new AttributeChangedEvent(this, key, oldValue, value));
		}
		return oldValue;
	}

	public void setImpl(Object impl) {
		this.impl = impl;
	}
}
