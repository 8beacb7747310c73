package de.obvara.tools.event;

/**
 * The attribute of a source changed from an old to a new value. A <code>null</code> attribute
 * stands for a change of all attributes.
 */
public class AttributeChangedEvent extends Event {

	private static final long serialVersionUID = 1L;

	public static final EventType ID = new EventType("attributeChanged"); //$NON-NLS-1$

	private final transient Object attribute;

	private final transient Object oldValue;

	private final transient Object newValue;

	public AttributeChangedEvent(Object source, Object attribute, Object oldValue, Object newValue) {
		super(source);
		this.attribute = attribute;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Object getAttribute() {
		return attribute;
	}

	@Override
	public EventType getEventType() {
		return ID;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}
}
