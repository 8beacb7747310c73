package de.obvara.security.crl.common;

import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.IX509CRLSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * CRLs kept in memory.
 */
public class CRLCache implements ICRLProvider {

	private final CopyOnWriteArrayList<IX509CRL> crls = new CopyOnWriteArrayList<>();

	private final Map<String, List<IX509CRL>> crlsByUrl = new ConcurrentHashMap<>();

	/**
	 * Adds the CRL unless an equal one is held.
	 */
	public void addCRL(IX509CRL crl) {
		crls.addIfAbsent(crl);
	}

	/**
	 * Adds the CRL as loaded from the URL.
	 */
	public void addCRL(IX509CRL crl, String url) {
		addCRL(crl);
		crlsByUrl.computeIfAbsent(url, key -> new CopyOnWriteArrayList<>()).add(crl);
	}

	public void clear() {
		crls.clear();
		crlsByUrl.clear();
	}

	public List<IX509CRL> getCRLs() {
		return new ArrayList<>(crls);
	}

	/**
	 * The held CRLs the selector matches that were loaded from the url, all if it is
	 * <code>null</code>.
	 */
	@Override
	public Stream<IX509CRL> lookupCRLs(IX509CRLSelector selector, String url) {
		return (url == null ? crls : crlsByUrl.getOrDefault(url, List.of())).stream().filter(selector::match);
	}
}
