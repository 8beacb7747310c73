package de.obvara.spring.boot;

import de.obvara.spring.tools.ApplicationDescriptor;
import de.obvara.spring.tools.PropertySourceTools;
import de.obvara.tools.reflect.ClassLoaderTools;
import de.obvara.tools.string.StringTools;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.support.StandardServletEnvironment;

/**
 * {@link SpringApplicationBuilder} extension to provide a customized
 * classloader. Note that for spring boot location of the spring boot related
 * resources, we need an "early" classloader, but we can't construct it without
 * knowledge about these early configuration settings. Therefore we need a
 * "free" classloader to be set in a context.
 * <p>
 * Customization can be done by overriding one of the "create" methods below.
 * 
 */
public class XSpringApplicationBuilder extends SpringApplicationBuilder {

	private StandardServletEnvironment environment;

	private ResourceLoader resourceLoader;

	private ClassLoader classloader;

	public XSpringApplicationBuilder(Class<?>... sources) {
		super(sources);
	}

	public XSpringApplicationBuilder(ResourceLoader resourceLoader,
			Class<?>... sources) {
		super(resourceLoader, sources);
	}

	/**
	 * Create a classloader from the environment. This is an early classloader
	 * to resolve spring boot resources early. It adds the "lib" and "classes"
	 * directories of the user and shared configuration locations.
	 * 
	 * @return The classloader
	 */
	protected ClassLoader createClassloader() {
		// Reads the config.user and config.shared properties through getEnvironment(), so the
		// environment is created first. createEnvironment must therefore not call getClassloader,
		// or the two lazy getters would recurse without end.
		ApplicationDescriptor appdescriptor = ApplicationDescriptor
				.create(getEnvironment());
		ClassLoader classLoader = ClassUtils.getDefaultClassLoader();
		// User locations are added to this list before shared ones.
		ArrayList<URL> urls = new ArrayList<URL>();
		String configUser = getEnvironment().getProperty(
				appdescriptor.prefixProperty("config.user"));
		// An unset or empty property skips that location entirely.
		if (!StringTools.isEmpty(configUser)) {
			File libDir = new File(configUser, "lib");
			// The lib directory is handed to the scan without checking that it exists. The classes
			// directory below is added only if it exists.
			ClassLoaderTools.collectURLsScan(urls, libDir,
					Collections.emptyList());
			File classesDir = new File(configUser, "classes/");
			if (classesDir.exists()) {
				ClassLoaderTools.collectURLsFile(urls, classesDir);
			}
		}
		String configShared = getEnvironment().getProperty(
				appdescriptor.prefixProperty("config.shared"));
		if (!StringTools.isEmpty(configShared)) {
			File libDir = new File(configShared, "lib");
			ClassLoaderTools.collectURLsScan(urls, libDir,
					Collections.emptyList());
			File classesDir = new File(configShared, "classes/");
			if (classesDir.exists()) {
				ClassLoaderTools.collectURLsFile(urls, classesDir);
			}
		}
		// The new classloader has the default classloader as its parent.
		return ClassLoaderTools.createClassLoader(classLoader, urls);
	}

	protected StandardServletEnvironment createEnvironment() {
		StandardServletEnvironment env = new StandardServletEnvironment();
		PropertySourceTools.addPropertySourceBuiltin(env);
		PropertySourceTools.addPropertySourceBootstrap(env);
		return env;
	}

	protected ResourceLoader createResourceLoader() {
		// This binds the resource loader to getClassloader(). A classloader passed to
		// setClassloader only takes effect if it is set before the first getResourceLoader call.
		return new DefaultResourceLoader(getClassloader());
	}

	/**
	 * Delegates with the builder's own lazily created resource loader.
	 */
	@Deprecated
	protected SpringApplication createSpringApplication(Class<?>... sources) {
		return createSpringApplication(getResourceLoader(), sources);
	}
	
	protected SpringApplication createSpringApplication(ResourceLoader resourceLoader, Class<?>... sources) {
		SpringApplication app = new SpringApplication(
				resourceLoader != null ? resourceLoader : getResourceLoader(),
				sources);
		// The application shares this builder's environment, so the builtin and bootstrap property
		// sources added in createEnvironment reach it.
		app.setEnvironment(this.getEnvironment());
		return app;
	}

	public ClassLoader getClassloader() {
		// Created once on first access. Later calls return the same instance until setClassloader
		// replaces it.
		if (classloader == null) {
			classloader = createClassloader();
		}
		return classloader;
	}

	public StandardServletEnvironment getEnvironment() {
		// Created once on first access, unless setEnvironment has supplied one.
		if (environment == null) {
			environment = createEnvironment();
		}
		return environment;
	}

	public ResourceLoader getResourceLoader() {
		if (resourceLoader == null) {
			resourceLoader = createResourceLoader();
		}
		return resourceLoader;
	}

	/**
	 * Set the classloader used for the resource loader. If not set, it is
	 * created on demand.
	 * 
	 * @param classLoader
	 *            The classloader
	 */
	public void setClassloader(ClassLoader classLoader) {
		this.classloader = classLoader;
	}

	protected void setEnvironment(StandardServletEnvironment environment) {
		this.environment = environment;
	}

	public void setResourceLoader(ResourceLoader resourceLoader) {
		this.resourceLoader = resourceLoader;
	}

}
