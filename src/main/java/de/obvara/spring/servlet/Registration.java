package de.obvara.spring.servlet;

import javax.servlet.ServletContext;

/**
 * Holds a class and an instance for subclasses to add to a servlet context. The base configure
 * does nothing.
 */
public abstract class Registration {

	private Class clazz;

	private Object instance;

	public void configure(ServletContext sc) {
	}

	public Class getClazz() {
		return clazz;
	}

	public Object getInstance() {
		return instance;
	}

	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public void setInstance(Object instance) {
		this.instance = instance;
	}

}
