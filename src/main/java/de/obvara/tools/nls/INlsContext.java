package de.obvara.tools.nls;

/**
 * The national language settings of the current application: the locale that texts are chosen
 * for.
 */
public interface INlsContext {

	public java.util.Locale getLocale();
}
