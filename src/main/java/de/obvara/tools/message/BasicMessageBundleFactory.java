package de.obvara.tools.message;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import de.obvara.tools.servicelocator.ServiceLocator;

/**
 * Reads a bundle "a.b.messages" from the ".properties" resources "a/b/messages[_locale].properties"
 * of a class loader, in the default locale. The resources of the {@link IMessageClassLoaderProvider}
 * of the {@link ServiceLocator} come first.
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
		List<ResourceBundle> bundles = new ArrayList<>();
		IMessageClassLoaderProvider provider = ServiceLocator.get().lookup(IMessageClassLoaderProvider.class);
		if (provider != null && provider.getClassLoader() != null) {
			addBundle(bundles, name, provider.getClassLoader());
		}
		addBundle(bundles, name, tmpLoader);
		return bundles.isEmpty() ? null : new MessageBundle(bundles);
	}

	private void addBundle(List<ResourceBundle> bundles, String name, ClassLoader loader) {
		try {
			bundles.add(ResourceBundle.getBundle(name, getLocale(), loader));
		} catch (MissingResourceException e) {
			// none there
		}
	}

	public void setClassloader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}
}
