/*
 * Applies every Registration bean and then every Mapping bean to the servlet context when Spring
 * Boot starts the container. Registrations run first, so a filter exists before a mapping looks it
 * up by name.
 */
package de.obvara.spring.servlet;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.ServletContextInitializer;

public class BeanRegistrationServletContextInitializer implements ServletContextInitializer {

	/**
	 * Optional injection leaves a list null when no bean of that type exists, hence the null
	 * checks.
	 */
	@Autowired(required = false)
	private List<Registration> registrations;

	@Autowired(required = false)
	private List<Mapping> mappings;

	@Override
	public void onStartup(ServletContext servletContext) throws ServletException {
		if (registrations != null) {
			for (Registration registration : registrations) {
				registration.configure(servletContext);
			}
		}
		if (mappings != null) {
			for (Mapping mapping : mappings) {
				mapping.configure(servletContext);
			}
		}
	}

}
