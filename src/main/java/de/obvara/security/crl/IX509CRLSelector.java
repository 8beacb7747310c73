/*
 * Single-method predicate over CRLs, so a lambda can serve as selector.
 */
package de.obvara.security.crl;

/**
 * Selects CRLs.
 */
@FunctionalInterface
public interface IX509CRLSelector {

	public boolean match(IX509CRL crl);
}
