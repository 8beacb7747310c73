/*
 * Represents an identity verification method by its symbolic name, with five predefined types kept
 * in a static lookup map. The create factory returns the shared constant for a known name and a
 * fresh instance for any other name. Equality and hashing go by name alone, so instances with the
 * same name compare equal.
 */
package de.obvara.security.signme.common;

import de.obvara.tools.lang.LangTools;
import de.obvara.tools.string.StringTools;

import java.util.HashMap;
import java.util.Map;

public class IdentityVerificationType {

	public static final IdentityVerificationType VIDEO_4EYE = new IdentityVerificationType("VIDEO_4EYE");
	public static final IdentityVerificationType WEB_FT_IDENT_4EYE = new IdentityVerificationType("WEB_FT_IDENT_4EYE");
	public static final IdentityVerificationType POS_FT_IDENT_4EYE = new IdentityVerificationType("POS_FT_IDENT_4EYE");
	public static final IdentityVerificationType E_ID = new IdentityVerificationType("E_ID");
	public static final IdentityVerificationType FT_E_ID = new IdentityVerificationType("FT_E_ID");

	/**
	 * Filled once in the static block below, so isOfficial and create see exactly the five
	 * constants.
	 */
	private static Map<String, IdentityVerificationType> official = new HashMap<>();

	static {
		official.put(VIDEO_4EYE.getName(), VIDEO_4EYE);
		official.put(WEB_FT_IDENT_4EYE.getName(), WEB_FT_IDENT_4EYE);
		official.put(POS_FT_IDENT_4EYE.getName(), POS_FT_IDENT_4EYE);
		official.put(E_ID.getName(), E_ID);
		official.put(FT_E_ID.getName(), FT_E_ID);
	}

	/**
	 * For example, create("E_ID") returns the E_ID constant itself, while create("X") builds a new
	 * instance on every call. Those instances are still equal to each other by name.
	 */
	public static IdentityVerificationType create(String name) {
		// An empty name yields null rather than an instance, as judged by StringTools.isEmpty.
		if (StringTools.isEmpty(name)) {
			return null;
		}
		IdentityVerificationType result = official.get(name);
		if (result != null) {
			return result;
		}
		return new IdentityVerificationType(name);
	}

	/**
	 * The symbolic name of the identity verification method
	 */
	private final String name;

	protected IdentityVerificationType(String name) {
		super();
		this.name = name;
	}

	@Override
	public boolean equals(Object other) {
		// Only the name is compared, so a subclass instance and a base instance with the same name
		// are equal.
		if (other instanceof IdentityVerificationType) {
			return LangTools.equals(getName(), ((IdentityVerificationType) other).getName());
		}
		return super.equals(other);
	}

	/**
	 * @return the symbolic name of the identity verification method.
	 */
	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		// Consistent with equals because both use only the name.
		return getName().hashCode();
	}

	/**
	 * @return <code>true</code> if this identity verification type is one of
	 *         the predefined types.
	 */
	public boolean isOfficial() {
		// Checks the name against the map, not the identity of the object, so any instance named
		// like a predefined type counts as official.
		return official.containsKey(getName());
	}

	@Override
	public String toString() {
		return getName();
	}

}
