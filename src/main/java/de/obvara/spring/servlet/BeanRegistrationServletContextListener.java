/*
 * Does the same registration work when a servlet container creates this listener: once the context
 * is initialized, it applies registrations before mappings.
 */
package de.obvara.spring.servlet;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class BeanRegistrationServletContextListener implements ServletContextListener {

	@Autowired(required = false)
	private List<Registration> registrations;

	@Autowired(required = false)
	private List<Mapping> mappings;

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		// The container, not Spring, creates this listener, so the autowired lists are filled only
		// by this call from the current Spring web application context. Without it both stay null
		// and nothing is configured.
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
		ServletContext sc = sce.getServletContext();
		if (registrations != null) {
			for (Registration registration : registrations) {
				registration.configure(sc);
			}
		}
		if (mappings != null) {
			for (Mapping mapping : mappings) {
				mapping.configure(sc);
			}
		}
	}

}
