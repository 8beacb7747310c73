package de.obvara.tools.enumeration;

import de.obvara.tools.message.IMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An item of an extensible enumeration; the items of a class are collected in its {@link EnumMeta}.
 */
public class EnumItem implements Comparable<EnumItem> {

	private static final Map<Class<?>, EnumMeta> Metas = new ConcurrentHashMap<>();

	/**
	 * The meta of the enumeration class, created on first use.
	 */
	public static EnumMeta getMeta(Class<? extends EnumItem> clazz) {
		return Metas.computeIfAbsent(clazz, EnumMeta::new);
	}

	private final String id;

	private final IMessage label;

	public EnumItem(String id) {
		this(id, null);
	}

	public EnumItem(String id, IMessage label) {
		this.id = id;
		this.label = label;
		getMeta(getClass()).addItem(this);
	}

	/**
	 * Items compare by their order of declaration in their enumeration.
	 */
	@Override
	public int compareTo(EnumItem other) {
		List<EnumItem> items = getMeta(getClass()).getItems();
		return Integer.compare(items.indexOf(this), items.indexOf(other));
	}

	public String getId() {
		return id;
	}

	/**
	 * The label text, the id if there is no label.
	 */
	public String getLabel() {
		return label == null ? id : label.getString();
	}

	/**
	 * Makes this the default item of its enumeration.
	 */
	protected void setDefault() {
		getMeta(getClass()).setDefaultItem(this);
	}

	@Override
	public String toString() {
		return id;
	}
}
