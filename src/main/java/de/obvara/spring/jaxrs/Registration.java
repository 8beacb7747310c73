package de.obvara.spring.jaxrs;

import javax.ws.rs.core.FeatureContext;

/**
 * A bean that may be used to "register" a jaxrs bean to the current endpoint.
 * 
 */
public class Registration {
	/**
	 * -1 means no priority. Any negative value registers the instance without a priority, while 0
	 * and above are passed on.
	 */
	private int priority = -1;

	private Object instance;

	public Registration() {
		super();
	}

	public Registration(Object instance) {
		super();
		this.instance = instance;
	}

	public void configure(FeatureContext context) {
		if (getPriority() >= 0) {
			context.register(getInstance(), getPriority());
		} else {
			context.register(getInstance());
		}
	}

	public Object getInstance() {
		return instance;
	}

	public int getPriority() {
		return priority;
	}

	public void setInstance(Object instance) {
		this.instance = instance;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

}
