/*
 * Adds the held Filter to the servlet context under getName(); getInstance casts the stored object
 * to Filter.
 */
package de.obvara.spring.servlet;

import javax.servlet.Filter;
import javax.servlet.ServletContext;

public class FilterRegistration extends NamedRegistration {

	@Override
	public void configure(ServletContext sc) {
		sc.addFilter(getName(), getInstance());
	}

	@Override
	public Filter getInstance() {
		return (Filter) super.getInstance();
	}

}
