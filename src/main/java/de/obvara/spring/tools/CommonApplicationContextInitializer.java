package de.obvara.spring.tools;

import de.obvara.tools.yalf.api.ILogger;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Subclasses must call super.initialize first. getApplication(), the application getters and
 * prefixProperty fail with a NullPointerException until it has run.
 */
public abstract class CommonApplicationContextInitializer<C extends ConfigurableApplicationContext>
		implements ApplicationContextInitializer<C> {

	private static final ILogger Log = PACKAGE.Log;

	private ApplicationDescriptor application;

	protected CommonApplicationContextInitializer() {
		super();
	}

	/**
	 * createVar("a.b") gives "${a.b}", left for the environment to resolve later.
	 */
	protected String createVar(String name) {
		return "${" + name + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected ApplicationDescriptor getApplication() {
		return application;
	}

	public String getApplicationClass() {
		return application.getApplicationClass();
	}

	public String getApplicationFamily() {
		return application.getApplicationFamily();
	}

	public String getApplicationName() {
		return application.getApplicationName();
	}

	/**
	 * Returns null when the property is unset.
	 */
	protected String getProperty(ConfigurableApplicationContext applicationContext, String key) {
		return getProperty(applicationContext.getEnvironment(), key);
	}

	protected String getProperty(ConfigurableApplicationContext applicationContext, String key, String defaultValue) {
		return getProperty(applicationContext.getEnvironment(), key, defaultValue);
	}

	/**
	 * Retrieve the property <code>name</code> from the given environment. This delegates
	 * to environment.getProperty(name).
	 * 
	 * @param environment
	 *            The environment to query
	 * @param name
	 *            The property name
	 * @return Value of the property.
	 */
	protected String getProperty(ConfigurableEnvironment environment, String name) {
		return environment.getProperty(name);
	}

	/**
	 * Retrieve the property <code>name</code> from the given environment. This delegates
	 * to environment.getProperty(name, defaultValue).
	 * 
	 * @param environment
	 *            The environment to query
	 * @param name
	 *            The property name
	 * @param defaultValue
	 *            The value used when the property is not set
	 * @return Value of the property.
	 */
	protected String getProperty(ConfigurableEnvironment environment, String name, String defaultValue) {
		return environment.getProperty(name, defaultValue);
	}

	@Override
	public void initialize(ConfigurableApplicationContext ctxt) {
		Log.debug("{} configure spring context {}", this, ctxt); //$NON-NLS-1$
		// The descriptor is captured now. Later changes to the family or name properties are not
		// reflected.
		setApplication(ApplicationDescriptor.create(ctxt.getEnvironment()));
	}

	public String prefixProperty(String name) {
		return application.prefixProperty(name);
	}

	/**
	 * Resolve the placeholders inside the given value.
	 * 
	 * @param applicationContext
	 *            The application context in which we operate
	 * @param value
	 *            The value containing variables.
	 * @return The value with all variables substituted.
	 */
	protected String resolve(ConfigurableApplicationContext applicationContext, String value) {
		// Throws IllegalArgumentException for any placeholder that cannot be resolved.
		return applicationContext.getEnvironment().resolveRequiredPlaceholders(value);
	}

	protected void setApplication(ApplicationDescriptor application) {
		this.application = application;
	}

}
