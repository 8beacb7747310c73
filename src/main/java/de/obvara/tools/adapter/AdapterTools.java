package de.obvara.tools.adapter;

/**
 * Finds an object of the wanted type for a given object.
 */
public final class AdapterTools {

	/**
	 * The object itself if it is of the type, else the default value.
	 */
	public static Object getAdapter(Object object, Class<?> type, Object defaultValue) {
		return type.isInstance(object) ? object : defaultValue;
	}

	private AdapterTools() {
	}
}
