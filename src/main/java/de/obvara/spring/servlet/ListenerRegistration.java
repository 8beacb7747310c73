package de.obvara.spring.servlet;

import java.util.EventListener;

import javax.servlet.ServletContext;

/**
 * Adds the held instance to the servlet context as a listener, after casting the stored object to
 * EventListener.
 */
public class ListenerRegistration extends Registration {

	@Override
	public void configure(ServletContext sc) {
		sc.addListener(getInstance());
	}

	@Override
	public EventListener getInstance() {
		return (EventListener) super.getInstance();
	}

}
