package de.obvara.claptz.impl;

import de.obvara.claptz.IExtension;
import de.obvara.claptz.IExtensionPointHandler;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.util.Iterator;

/**
 * A handler that installs an extension element by element. Subclasses override the hooks they
 * need.
 */
public class ExtensionPointHandlerAdapter implements IExtensionPointHandler {

	/**
	 * Inserts each child element of the extension's configuration.
	 */
	protected void basicInstall(IExtension extension) {
		for (Iterator<IElement> it = extension.getElement().elementIterator(); it.hasNext();) {
			basicInstallInsert(extension, it.next());
		}
	}

	/**
	 * Remove what was installed for <code>element</code>.
	 * 
	 * @return The removed item or <code>null</code>.
	 */
	protected Object basicInstallDelete(IExtension extension, IElement element) {
		return null;
	}

	/**
	 * Install the item of <code>element</code>.
	 * 
	 * @return The installed item or <code>null</code>.
	 */
	protected Object basicInstallInsert(IExtension extension, IElement element) {
		return null;
	}

	/**
	 * Install the changed <code>element</code> again.
	 * 
	 * @return The updated item or <code>null</code>.
	 */
	protected Object basicInstallUpdate(IExtension extension, IElement element) {
		return null;
	}

	protected void basicUninstall(IExtension extension) {
	}

	@Override
	public void install(IExtension extension) {
		basicInstall(extension);
	}

	protected void log(ILogger log, Level level, IExtension extension, IElement element, String message,
			Throwable t) {
		log.log(level, message + " (provider '" + extension.getProvider() + "', element '" + element.getName()
				+ "')", t);
	}

	@Override
	public void uninstall(IExtension extension) {
		basicUninstall(extension);
	}
}
