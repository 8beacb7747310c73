package de.obvara.security.app.validation.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * Whether validation states are recomputed ("full") or may be taken from earlier validations
 * ("none").
 */
public class EnumForceValidationLevel extends EnumItem {

	public static final EnumMeta META = getMeta(EnumForceValidationLevel.class);

	public static final EnumForceValidationLevel NONE = new EnumForceValidationLevel("none"); //$NON-NLS-1$

	public static final EnumForceValidationLevel FULL = new EnumForceValidationLevel("full"); //$NON-NLS-1$

	static {
		FULL.setDefault();
	}

	public EnumForceValidationLevel(String id) {
		super(id);
	}
}
