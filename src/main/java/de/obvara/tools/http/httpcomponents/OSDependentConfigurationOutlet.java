/*
 * Picks the IOSDependentConfiguration used when configuring clients, once, when the class is
 * loaded. SharedConfiguration is the fallback, and every registered provider reporting isSupported
 * replaces the current choice, so the last supported one found wins.
 */
package de.obvara.tools.http.httpcomponents;

import de.obvara.tools.provider.ProviderTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.util.Iterator;

public class OSDependentConfigurationOutlet {

	private static IOSDependentConfiguration Active;

	private static final ILogger Log = PACKAGE.Log;

	static {
		Active = new SharedConfiguration();
		Iterator<IOSDependentConfiguration> providers = ProviderTools.providers(IOSDependentConfiguration.class);
		while (providers.hasNext()) {
			IOSDependentConfiguration candidate = providers.next();
			if (candidate.isSupported()) {
				Active = candidate;
				if (Log.isLoggable(Level.DEBUG)) {
					Log.log(Level.DEBUG, "IOSDependentConfiguration " + candidate.getClass().getName() + " registered");
				}
			}
		}
	}

	public static IOSDependentConfiguration get() {
		return Active;
	}
}
