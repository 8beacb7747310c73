/*
 * Installs a directory-based message class loader provider in the ServiceLocator when the family's
 * i18n directory property is set; otherwise it logs and leaves the locator untouched. Order 101
 * runs it after DefaultPropertySourceRegistrar at 100, so the property files that registrar adds
 * are already visible.
 */
package de.obvara.spring.tools;

import de.obvara.tools.message.DirectoryMessageClassLoaderProvider;
import de.obvara.tools.message.IMessageClassLoaderProvider;
import de.obvara.tools.servicelocator.ServiceLocator;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.annotation.Order;

@Order(101)
public class MessageClassLoaderInitializer extends
		CommonApplicationContextInitializer<ConfigurableApplicationContext> {

	static final ILogger Log = PACKAGE.Log;

	@Override
	public void initialize(ConfigurableApplicationContext ctxt) {
		super.initialize(ctxt);

		DirectoryMessageClassLoaderProvider provider = new DirectoryMessageClassLoaderProvider();
		String family = ctxt.getEnvironment().getProperty("de.obvara.application.family");
		// For example, family "acme" gives the key "acme.i18n.dir".
		String key = family + ".i18n.dir"; //$NON-NLS-1$
		String i18nDir = ctxt.getEnvironment().getProperty(key);
		if (StringTools.isEmpty(i18nDir)) {
			Log.info("message directory '{}' not set", key);
			return;
		}
		Log.info("message directory '{}' set to '{}'", key, i18nDir);
		provider.setPath(i18nDir);
		ServiceLocator.get().put(IMessageClassLoaderProvider.class, provider);
	}

}
