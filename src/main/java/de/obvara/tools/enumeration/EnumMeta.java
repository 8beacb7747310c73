package de.obvara.tools.enumeration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The items of an enumeration class and its default item.
 */
public class EnumMeta {

	private final Class<?> enumClass;

	private final List<EnumItem> items = new CopyOnWriteArrayList<>();

	private EnumItem defaultItem;

	EnumMeta(Class<?> enumClass) {
		this.enumClass = enumClass;
	}

	void addItem(EnumItem item) {
		items.add(item);
	}

	public EnumItem getDefaultItem() {
		return defaultItem;
	}

	public Class<?> getEnumClass() {
		return enumClass;
	}

	/**
	 * The item with the id, <code>null</code> if there is none.
	 */
	public EnumItem getItem(String id) {
		for (EnumItem item : items) {
			if (item.getId().equals(id)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The items in their order of declaration.
	 */
	public List<EnumItem> getItems() {
		return items;
	}

	void setDefaultItem(EnumItem defaultItem) {
		this.defaultItem = defaultItem;
	}
}
