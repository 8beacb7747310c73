/*
 * Checks that messages come from a folder of .properties files in two ways. Through Spring,
 * nlsmsg.<bundle>#<key> properties and placeholders resolve to message text. Through the service
 * locator, a German NLS context makes the bundle factory pick the locale-specific file. The second
 * test puts services into the global ServiceLocator, so a fresh one is installed after each test.
 */
package de.obvara.spring.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.obvara.tools.message.BasicMessageBundleFactory;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.IMessageBundleFactory;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.message.NlsContextMessageBundleFactory;
import de.obvara.tools.nls.INlsContext;
import de.obvara.tools.nls.StandardNlsContext;
import de.obvara.tools.servicelocator.ServiceLocator;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

/**
 * Messages come from the ".properties" files of the family's i18n folder.
 */
class NlsMessagesTest {

	/**
	 * A fresh temporary folder for each test, used as the i18n folder.
	 */
	@TempDir
	File dir;

	@AfterEach
	void resetLocator() {
		ServiceLocator.set(new ServiceLocator());
	}

	private void write(String name, String text) throws Exception {
		Files.writeString(new File(dir, name).toPath(), text);
	}

	@Test
	void nlsmsgPropertiesResolveFromTheI18nFolder() throws Exception {
		write("app.properties", "title=Folder title\n");
		GenericApplicationContext ctxt = new GenericApplicationContext();
		StandardEnvironment env = new StandardEnvironment();
		env.getPropertySources().addFirst(new MapPropertySource("test",
				Map.of("de.obvara.application.family", "fam", "fam.i18n.dir", dir.getPath())));
		ctxt.setEnvironment(env);
		// Both initializers run on the context before any property is read.
		new MessageClassLoaderInitializer().initialize(ctxt);
		new NLSPropertySourceRegistrar().initialize(ctxt);

		// A present key yields its text, while a missing key yields "!missing!" instead of null.
		assertEquals("Folder title", env.getProperty("nlsmsg.app#title", IMessage.class).getString());
		assertEquals("!missing!", env.getProperty("nlsmsg.app#missing", IMessage.class).getString());
		assertEquals("Title: Folder title", env.resolvePlaceholders("Title: ${nlsmsg.app#title}"));
	}

	@Test
	void nlsContextChoosesTheLocale() throws Exception {
		write("app.properties", "title=Title\n");
		write("app_de.properties", "title=Titel\n");
		NlsContextMessageBundleFactory factory = new NlsContextMessageBundleFactory();
		// The class loader reads bundles from the folder; for a folder that does not exist
		// createClassLoader returns null, as the last assertion shows.
		factory.setClassloader(BasicMessageBundleFactory.createClassLoader(null, dir.getPath()));
		StandardNlsContext context = new StandardNlsContext();
		context.setLocale(Locale.GERMAN);
		// MessageTools finds the context and the factory through the locator, so the German locale
		// picks app_de.properties over app.properties.
		ServiceLocator.get().put(INlsContext.class, context);
		ServiceLocator.get().put(IMessageBundleFactory.class, factory);

		assertEquals("Titel", MessageTools.getMessageBundle("app", null).getString("title"));
		assertNull(BasicMessageBundleFactory.createClassLoader(null, new File(dir, "none").getPath()));
	}
}
