/*
 * Base for algorithms that have a name, may have an OID, and point to a canonical entry. Identity
 * rests on the OID when this instance has one, and on the name otherwise; equals and hashCode
 * follow the same rule.
 */
package de.obvara.security.algorithm.common;

import java.util.Objects;

public abstract class Algorithm {

	private final String name;

	private final String oid;

	private final Algorithm canonical;

	public Algorithm(String name, String oid, Algorithm canonical) {
		super();
		this.name = name;
		this.oid = oid;
		// A null canonical makes the instance its own canonical, so getCanonical, getCanonicalName
		// and toString always have an entry to resolve against.
		this.canonical = canonical == null ? this : canonical;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Algorithm) {
			if (oid == null) {
				return Objects.equals(name, ((Algorithm) obj).name);
			}
			return Objects.equals(oid, ((Algorithm) obj).oid);
		}
		return super.equals(obj);
	}

	public Algorithm getCanonical() {
		return canonical;
	}

	public String getCanonicalName() {
		return getCanonical().getName();
	}

	public String getName() {
		return name;
	}

	public String getOid() {
		return oid;
	}

	@Override
	public int hashCode() {
		return oid != null ? Objects.hashCode(oid) : Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return getCanonical().getOid();
	}

}
