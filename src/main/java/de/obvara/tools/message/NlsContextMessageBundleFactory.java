package de.obvara.tools.message;

import de.obvara.tools.nls.INlsContext;
import de.obvara.tools.servicelocator.ServiceLocator;

import java.util.Locale;

/**
 * Reads bundles in the locale of the {@link INlsContext} of the {@link ServiceLocator}, the
 * default locale if there is none.
 */
public class NlsContextMessageBundleFactory extends BasicMessageBundleFactory {

	@Override
	protected Locale getLocale() {
		INlsContext context = ServiceLocator.get().lookup(INlsContext.class);
		return context == null ? super.getLocale() : context.getLocale();
	}
}
