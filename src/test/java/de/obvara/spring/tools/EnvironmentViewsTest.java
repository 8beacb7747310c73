/*
 * Covers three views of a Spring Environment built from an in-memory map. A registrar adds the
 * properties files of a user configuration folder, including the variant for the active profile. A
 * Preferences tree maps node names to property prefixes. A resolver lets tagged string templates
 * read environment properties.
 */
package de.obvara.spring.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.obvara.tools.expression.TaggedStringEvaluator;
import de.obvara.tools.functor.Args;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

/**
 * Views on the Spring Environment: configuration files, preferences and expressions.
 */
class EnvironmentViewsTest {

	/**
	 * addFirst puts the map ahead of the system property and environment variable sources that
	 * StandardEnvironment starts with, so its values win.
	 */
	private static StandardEnvironment environment(Map<String, Object> properties) {
		StandardEnvironment env = new StandardEnvironment();
		env.getPropertySources().addFirst(new MapPropertySource("test", properties));
		return env;
	}

	@Test
	void userConfigurationAndItsProfileVariantWin(@TempDir File dir) throws Exception {
		// The file is named after the application name srv; its spring.profiles.active=dev brings
		// in srv-dev.properties, whose a overrides the base value while b falls through to it.
		Files.writeString(new File(dir, "srv.properties").toPath(), "a=user\nb=user\nspring.profiles.active=dev\n");
		Files.writeString(new File(dir, "srv-dev.properties").toPath(), "a=dev\n");
		GenericApplicationContext ctxt = new GenericApplicationContext();
		StandardEnvironment env = environment(Map.of("de.obvara.application.family", "fam",
				"de.obvara.application.name", "srv", "fam.config.user", dir.getPath()));
		ctxt.setEnvironment(env);
		new DefaultPropertySourceRegistrar().initialize(ctxt);

		assertEquals("dev", env.getProperty("a"));
		assertEquals("user", env.getProperty("b"));
	}

	@Test
	void preferencesMapNamesToPropertyPrefixes() throws Exception {
		SpringMappedPreferences root = new SpringMappedPreferences();
		root.setEnvironment(environment(Map.of("appcontext.db.url", "jdbc:x", "appcontext.name", "n")));
		root.setNameMapping(Map.of("app", "appcontext"));

		// The mapping turns node app into prefix appcontext, so app/name reads appcontext.name and
		// app/db/url reads appcontext.db.url; childrenNames lists only db, since name is a key.
		Preferences app = root.node("app");
		assertEquals("n", app.get("name", null));
		assertEquals("jdbc:x", app.node("db").get("url", null));
		assertArrayEquals(new String[] { "db" }, app.childrenNames());
		// An unmapped node still exists but has no keys, so the default null comes back.
		assertNull(root.node("unknown").get("name", null));
	}

	@Test
	void templatesResolveEnvironmentProperties() throws Exception {
		StandardEnvironment env = environment(Map.of("host", "sign.example"));
		assertEquals("https://sign.example/v0",
				TaggedStringEvaluator.decorate(new PropertyResolverResolver(env)).evaluate("https://${host}/v0", Args.create()));
	}
}
