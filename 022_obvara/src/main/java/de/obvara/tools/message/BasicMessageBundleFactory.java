package de.obvara.tools.message;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads a bundle "a.b.messages" from the ".properties" resources "a/b/messages[_locale].properties"
 * of a class loader, in the default locale.
 */
public class BasicMessageBundleFactory implements IMessageBundleFactory {

	/**
	 * A class loader of the resources in the folder, <code>null</code> if there is no such folder.
	 */
	public static ClassLoader createClassLoader(ClassLoader parent, String dir) throws IOException {
		if (dir == null || !new File(dir).isDirectory()) {
			return null;
		}
		return new URLClassLoader(new URL[] { new File(dir).toURI().toURL() }, parent);
	}

	private ClassLoader classLoader;

	protected Locale getLocale() {
		return Locale.getDefault();
	}

	@Override
	public IMessageBundle getMessageBundle(String name, ClassLoader loader) {
		ClassLoader tmpLoader = classLoader != null ? classLoader : loader;
		if (tmpLoader == null) {
			tmpLoader = getClass().getClassLoader();
		}
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(name, getLocale(), tmpLoader);
			return new MessageBundle(Collections.singletonList(bundle));
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public void setClassloader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}
}
