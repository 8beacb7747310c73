/*
 * Maps a filter that was already added, found by the inherited name, to URL patterns and servlet
 * names; a null or empty array is skipped.
 */
package de.obvara.spring.servlet;

import javax.servlet.ServletContext;

public class FilterMapping extends Mapping {

	private String[] urlPatterns;

	// default value
	private boolean matchAfter = true;

	private String[] servletNames;

	@Override
	public void configure(ServletContext sc) {
		javax.servlet.FilterRegistration registration = sc.getFilterRegistration(getName());
		if (getUrlPatterns() != null && getUrlPatterns().length > 0) {
			// A null dispatcher set means the container default, REQUEST only. With matchAfter
			// true, these mappings go after any declared in the deployment descriptor.
			registration.addMappingForUrlPatterns(null, isMatchAfter(), getUrlPatterns());
		}
		if (getServletNames() != null && getServletNames().length > 0) {
			registration.addMappingForServletNames(null, isMatchAfter(), getServletNames());
		}
	}

	public String[] getServletNames() {
		return servletNames;
	}

	public String[] getUrlPatterns() {
		return urlPatterns;
	}

	public boolean isMatchAfter() {
		return matchAfter;
	}

	public void setMatchAfter(boolean matchAfter) {
		this.matchAfter = matchAfter;
	}

	public void setServletNames(String[] servletNames) {
		this.servletNames = servletNames;
	}

	public void setUrlPatterns(String[] urlPatterns) {
		this.urlPatterns = urlPatterns;
	}

}
