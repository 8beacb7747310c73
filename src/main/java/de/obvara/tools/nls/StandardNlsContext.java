package de.obvara.tools.nls;

import java.util.Locale;

/**
 * The standard {@link INlsContext}: the locale set, else the default locale of the VM.
 */
public class StandardNlsContext implements INlsContext {

	private Locale locale;

	@Override
	public Locale getLocale() {
		return locale == null ? Locale.getDefault() : locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
