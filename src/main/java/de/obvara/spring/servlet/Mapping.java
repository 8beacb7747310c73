package de.obvara.spring.servlet;

import javax.servlet.ServletContext;

/**
 * Base for name-keyed mappings; configure does nothing here, so subclasses supply behaviour.
 */
public class Mapping {

	private String name;

	public void configure(ServletContext sc) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
