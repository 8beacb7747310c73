package de.obvara.spring.servlet;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;

/**
 * Adds the held Servlet to the servlet context under getName(); getInstance casts the stored
 * object to Servlet.
 */
public class ServletRegistration extends NamedRegistration {

	@Override
	public void configure(ServletContext sc) {
		sc.addServlet(getName(), getInstance());
	}

	@Override
	public Servlet getInstance() {
		return (Servlet) super.getInstance();
	}

}
