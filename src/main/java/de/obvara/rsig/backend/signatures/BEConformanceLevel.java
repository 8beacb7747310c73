/*
 * Enumerates eight conformance levels, four with a B_ prefix and four without.
 */
package de.obvara.rsig.backend.signatures;

public enum BEConformanceLevel {

	B_B, B_T, B_LT, B_LTA, B, T, LT, LTA;

}
