package de.obvara.security.crl;

import java.io.IOException;
import java.util.stream.Stream;

/**
 * Finds CRLs.
 */
public interface ICRLProvider {

	/**
	 * The CRLs the selector matches.
	 * 
	 * @param url
	 *            the distribution point the CRLs are looked for, <code>null</code> if any
	 */
	public Stream<IX509CRL> lookupCRLs(IX509CRLSelector selector, String url) throws IOException;
}
