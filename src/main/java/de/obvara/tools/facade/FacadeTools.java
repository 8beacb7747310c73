package de.obvara.tools.facade;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Facades hand objects to scripts: a facade shows the readable properties of an object and nothing
 * else.
 */
public final class FacadeTools {

	/**
	 * A read only map of the bean properties of <code>object</code> (without "class"), taken now;
	 * <code>null</code> for <code>null</code>.
	 */
	public static Map<String, Object> createFacade(Object object) {
		if (object == null) {
			return null;
		}
		Map<String, Object> facade = new LinkedHashMap<>();
		try {
			for (PropertyDescriptor property : Introspector.getBeanInfo(object.getClass(), Object.class)
					.getPropertyDescriptors()) {
				if (property.getReadMethod() != null) {
					facade.put(property.getName(), property.getReadMethod().invoke(object));
				}
			}
		} catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
			throw new IllegalArgumentException("no facade for " + object, e);
		}
		return Collections.unmodifiableMap(facade);
	}

	private FacadeTools() {
	}
}
