package de.obvara.spring.tools;

import de.obvara.tools.file.PathTools;
import de.obvara.tools.yalf.api.ILogger;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertySource;
import org.springframework.util.StringUtils;

/**
 * A registrar for the classpath, shared and user configuration property sources,
 * including their profile specific variants.
 * 
 * The order is {@link #PRECEDENCE}.
 * 
 */
@Order(DefaultPropertySourceRegistrar.PRECEDENCE)
public class DefaultPropertySourceRegistrar extends CommonApplicationContextInitializer<ConfigurableApplicationContext> {
	public static final int PRECEDENCE = 100;

	static final ILogger Log = PACKAGE.Log;

	/**
	 * Inserts ps directly above before, giving it higher precedence. Returns ps so the next source
	 * stacks above it, or before when the resource is absent so the chain continues.
	 */
	protected PropertySource createPropertySourceResource(ConfigurableEnvironment env, PropertySource before,
			String name, String path) {
		PropertySource ps = PropertySourceTools.createPropertySourceResource(env, name, path);
		if (ps != null) {
			env.getPropertySources().addBefore(before.getName(), ps);
			return ps;
		}
		return before;
	}

	@Override
	public void initialize(ConfigurableApplicationContext ctxt) {
		super.initialize(ctxt);

		ConfigurableEnvironment env = ctxt.getEnvironment();

		// The directory stays a placeholder such as "file:${app.config.user}" and is not resolved
		// here.
		String pathConfigUser = "file:" //$NON-NLS-1$
				+ createVar(getApplication().prefixProperty("config.user")); //$NON-NLS-1$
		String pathConfigShared = "file:" //$NON-NLS-1$
				+ createVar(getApplication().prefixProperty("config.shared")); //$NON-NLS-1$
		// The file base name defaults to the application name.
		String fileConfigName = getProperty(env, //
				getApplication().prefixProperty("config.name"), //$NON-NLS-1$
				getApplication().getApplicationName());

		PropertySource psBootstrap = PropertySourceTools.addPropertySourceBootstrap(env);

		// a place to add secrets between builtin and default configurations
		PropertySource psSecret = new SecretPropertySource();
		// Resulting precedence, highest first: user.profile, user, shared.profile, shared,
		// classpath, secret, bootstrap.
		env.getPropertySources().addBefore(psBootstrap.getName(), psSecret);
		// so that "${secret:...}" placeholders resolve to the secret's text
		env.getConversionService().addConverter(new SecretToStringConverter());

		// default configurations in classpath root
		String tmpPath = "classpath:" //$NON-NLS-1$
				+ fileConfigName + ".properties"; //$NON-NLS-1$
		PropertySource psClasspath = createPropertySourceResource(env, psSecret, "classpath", tmpPath); //$NON-NLS-1$

		// shared configurations
		// configurable per profile
		tmpPath = PathTools.join(pathConfigShared, fileConfigName + ".properties"); //$NON-NLS-1$
		PropertySource psShared = createPropertySourceResource(env, psClasspath, "shared", tmpPath); //$NON-NLS-1$

		// user configurations
		// configurable per profile
		tmpPath = PathTools.join(pathConfigUser, fileConfigName + ".properties"); //$NON-NLS-1$
		PropertySource psUser = createPropertySourceResource(env, psShared, "user", tmpPath); //$NON-NLS-1$

		//
		// activate profiles
		//
		String profileString = env.getProperty("spring.profiles.active"); //$NON-NLS-1$
		// Read after user, shared and classpath are installed, so those files can set active
		// profiles. Whitespace is stripped: "dev, test" yields dev and test.
		if (StringUtils.hasText(profileString)) {
			String[] tempProfiles = StringUtils.commaDelimitedListToStringArray(StringUtils
					.trimAllWhitespace(profileString));
			for (String profile : tempProfiles) {
				env.addActiveProfile(profile);
			}
		}

		// Each profile source goes directly above its base. With profiles p1 then p2 the order is
		// user.p1, user.p2, user, so the earlier profile wins.
		for (String profile : env.getActiveProfiles()) {
			// config profile:user
			String tmpName = fileConfigName + "-" + profile + ".properties"; //$NON-NLS-1$ //$NON-NLS-2$
			tmpPath = PathTools.join(pathConfigUser, tmpName);
			createPropertySourceResource(env, psUser, "user." + profile, tmpPath); //$NON-NLS-1$

			// config profile:shared
			tmpPath = PathTools.join(pathConfigShared, tmpName);
			createPropertySourceResource(env, psShared, "shared." + profile, tmpPath); //$NON-NLS-1$

		}

	}

	@Override
	public String toString() {
		return "property initializer"; //$NON-NLS-1$
	}

}
