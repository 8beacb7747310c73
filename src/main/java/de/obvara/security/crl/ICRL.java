package de.obvara.security.crl;

import java.io.IOException;

/**
 * A named CRL kept in a {@link ICRLContainer}, updated from its URL.
 */
public interface ICRL {

	public String getName();

	/**
	 * The URL the CRL is loaded from, <code>null</code> if none.
	 */
	public String getUrl();

	/**
	 * The current CRL, <code>null</code> if none was set or loaded.
	 */
	public IX509CRL getX509CRL();

	public void save() throws IOException;

	public void setUrl(String url);

	public void setX509CRL(IX509CRL crl);

	/**
	 * Loads the CRL from its URL, if it has one.
	 */
	public void update() throws IOException;
}
