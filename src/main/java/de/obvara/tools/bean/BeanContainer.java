package de.obvara.tools.bean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The beans that the application's components register by id.
 */
public class BeanContainer {

	private static final BeanContainer ACTIVE = new BeanContainer();

	public static BeanContainer get() {
		return ACTIVE;
	}

	private final Map<String, Object> beans = new ConcurrentHashMap<>();

	/**
	 * The bean of the id if it is of the type, else <code>null</code>.
	 */
	public <T> T lookupBean(String id, Class<T> type) {
		Object bean = beans.get(id);
		return type.isInstance(bean) ? type.cast(bean) : null;
	}

	public void registerBean(String id, Object bean) {
		beans.put(id, bean);
	}
}
