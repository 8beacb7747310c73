/*
 * Fixed set of license states, each an EnumItem with a string id. The predicates compare by
 * identity, so a separately constructed instance never matches. The static block runs after all
 * four constants exist and makes INVALID the default. TEST and VALID count as authorized, INVALID
 * and NA as not authorized.
 */
package de.obvara.tools.license;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

final public class EnumLicenseState extends EnumItem {

	public final static EnumMeta META = getMeta(EnumLicenseState.class);

	public static final EnumLicenseState NA = new EnumLicenseState("na"); //$NON-NLS-1$

	public static final EnumLicenseState INVALID = new EnumLicenseState("invalid"); //$NON-NLS-1$

	public static final EnumLicenseState TEST = new EnumLicenseState("test"); //$NON-NLS-1$

	public static final EnumLicenseState VALID = new EnumLicenseState("valid"); //$NON-NLS-1$

	static {
		INVALID.setDefault();
	}

	public EnumLicenseState(String id) {
		super(id);
	}

	final public boolean isAuthorized() {
		return this == TEST || this == VALID;
	}

	final public boolean isInvalid() {
		return this == INVALID;
	}

	final public boolean isNA() {
		return this == NA;
	}

	final public boolean isNotAuthorized() {
		return this == INVALID || this == NA;
	}

	final public boolean isTest() {
		return this == TEST;
	}

	final public boolean isValid() {
		return this == VALID;
	}

}
