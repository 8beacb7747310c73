/*
 * Captures the application family, name and class, read from the environment through
 * PropertySourceTools, and builds property keys under the family. Because the setters are
 * protected, create is the way callers outside this package fill it.
 */
package de.obvara.spring.tools;

import org.springframework.core.env.ConfigurableEnvironment;

public class ApplicationDescriptor {

	public static ApplicationDescriptor create(ConfigurableEnvironment env) {
		ApplicationDescriptor app = new ApplicationDescriptor();
		app.setApplicationFamily(PropertySourceTools.getApplicationFamily(env));
		app.setApplicationName(PropertySourceTools.getApplicationName(env));
		app.setApplicationClass(PropertySourceTools.getApplicationClass(env));
		return app;
	}

	private String applicationName;

	private String applicationClass;

	private String applicationFamily;

	public String getApplicationClass() {
		return applicationClass;
	}

	public String getApplicationFamily() {
		return applicationFamily;
	}

	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * For example, family "acme" and name "config.user" give "acme.config.user", the key form used
	 * to look up per-family settings.
	 */
	public String prefixProperty(String name) {
		return getApplicationFamily() + "." + name; //$NON-NLS-1$
	}

	protected void setApplicationClass(String applicationClass) {
		this.applicationClass = applicationClass;
	}

	protected void setApplicationFamily(String applicationFamily) {
		this.applicationFamily = applicationFamily;
	}

	protected void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
}
