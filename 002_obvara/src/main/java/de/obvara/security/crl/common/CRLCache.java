package de.obvara.security.crl.common;

import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.IX509CRLSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * CRLs kept in memory.
 */
public class CRLCache implements ICRLProvider {

	private final List<IX509CRL> crls = new CopyOnWriteArrayList<>();

	/**
	 * Adds the CRL unless an equal one is held.
	 */
	public void addCRL(IX509CRL crl) {
		if (!crls.contains(crl)) {
			crls.add(crl);
		}
	}

	public void clear() {
		crls.clear();
	}

	public List<IX509CRL> getCRLs() {
		return new ArrayList<>(crls);
	}

	/**
	 * The held CRLs the selector matches, whatever the url.
	 */
	@Override
	public Stream<IX509CRL> lookupCRLs(IX509CRLSelector selector, String url) {
		return crls.stream().filter(selector::match);
	}
}
