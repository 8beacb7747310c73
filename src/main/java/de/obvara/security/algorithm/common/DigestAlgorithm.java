package de.obvara.security.algorithm.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The digest algorithms, looked up by name (case does not matter, "SHA-256" or "SHA256"), alias or
 * OID. The canonical name is the one the JDK and BouncyCastle know the digest by.
 */
public class DigestAlgorithm extends Algorithm {

	static private final Map<String, DigestAlgorithm> algorithms = new HashMap<String, DigestAlgorithm>();

	public static final DigestAlgorithm ALG_UNKNOWN = new DigestAlgorithm("DigestAlgorithm.unknown", //$NON-NLS-1$
			"DigestAlgorithm.unknown", 0, 0); //$NON-NLS-1$

	public static final DigestAlgorithm ALG_UNDEFINED = new DigestAlgorithm("DigestAlgorithm.undefined", //$NON-NLS-1$
			"DigestAlgorithm.undefined", 0, 0); //$NON-NLS-1$

	public static final DigestAlgorithm ALG_MD2 = new DigestAlgorithm("MD2", "1.2.840.113549.2.2", 16, 0); //$NON-NLS-1$ //$NON-NLS-2$

	public static final DigestAlgorithm ALG_MD4 = new DigestAlgorithm("MD4", "1.2.840.113549.2.4", 16, 0); //$NON-NLS-1$ //$NON-NLS-2$

	public static final DigestAlgorithm ALG_MD5 = new DigestAlgorithm("MD5", "1.2.840.113549.2.5", 16, 0); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Strength is the resistance to collisions in bits, so SHA-1 ranks below RIPEMD-160.
	 */
	public static final DigestAlgorithm ALG_SHA1 = new DigestAlgorithm("SHA-1", "1.3.14.3.2.26", 20, 63); //$NON-NLS-1$ //$NON-NLS-2$

	public static final DigestAlgorithm ALG_SHA224 = new DigestAlgorithm("SHA-224", "2.16.840.1.101.3.4.2.4", 28, //$NON-NLS-1$ //$NON-NLS-2$
			112);

	public static final DigestAlgorithm ALG_SHA256 = new DigestAlgorithm("SHA-256", "2.16.840.1.101.3.4.2.1", 32, //$NON-NLS-1$ //$NON-NLS-2$
			128);

	public static final DigestAlgorithm ALG_SHA384 = new DigestAlgorithm("SHA-384", "2.16.840.1.101.3.4.2.2", 48, //$NON-NLS-1$ //$NON-NLS-2$
			192);

	public static final DigestAlgorithm ALG_SHA512 = new DigestAlgorithm("SHA-512", "2.16.840.1.101.3.4.2.3", 64, //$NON-NLS-1$ //$NON-NLS-2$
			256);

	public static final DigestAlgorithm ALG_RIPEMD128 = new DigestAlgorithm("RIPEMD128", "1.3.36.3.2.2", 16, 64); //$NON-NLS-1$ //$NON-NLS-2$

	public static final DigestAlgorithm ALG_RIPEMD160 = new DigestAlgorithm("RIPEMD160", "1.3.36.3.2.1", 20, 80); //$NON-NLS-1$ //$NON-NLS-2$

	public static final DigestAlgorithm ALG_RIPEMD256 = new DigestAlgorithm("RIPEMD256", "1.3.36.3.2.3", 32, 64); //$NON-NLS-1$ //$NON-NLS-2$

	static {
		new DigestAlgorithm("SHA1", ALG_SHA1); //$NON-NLS-1$
		new DigestAlgorithm("SHA224", ALG_SHA224); //$NON-NLS-1$
		new DigestAlgorithm("SHA256", ALG_SHA256); //$NON-NLS-1$
		new DigestAlgorithm("SHA384", ALG_SHA384); //$NON-NLS-1$
		new DigestAlgorithm("SHA512", ALG_SHA512); //$NON-NLS-1$
		new DigestAlgorithm("RIPEMD-128", ALG_RIPEMD128); //$NON-NLS-1$
		new DigestAlgorithm("RIPEMD-160", ALG_RIPEMD160); //$NON-NLS-1$
		new DigestAlgorithm("RIPEMD-256", ALG_RIPEMD256); //$NON-NLS-1$
	}

	/**
	 * <code>true</code> if one of <code>names</code> denotes the same algorithm as <code>name</code>.
	 */
	static public boolean contains(Collection<String> names, String name) {
		DigestAlgorithm algorithm = lookupAlgorithmCanonical(name);
		if (algorithm == null) {
			return names.contains(name);
		}
		for (String current : names) {
			if (lookupAlgorithmCanonical(current) == algorithm) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The algorithm of a name, alias or OID; <code>null</code> if unknown.
	 */
	static public DigestAlgorithm lookupAlgorithm(String name) {
		return name == null ? null : algorithms.get(name.toUpperCase(Locale.ROOT));
	}

	static public DigestAlgorithm lookupAlgorithmCanonical(String name) {
		DigestAlgorithm result = lookupAlgorithm(name);
		return result == null ? null : result.getCanonical();
	}

	/**
	 * The canonical name of a name, alias or OID; an unknown name is returned as is.
	 */
	static public String lookupAlgorithmName(String name) {
		DigestAlgorithm result = lookupAlgorithmCanonical(name);
		return result == null ? name : result.getName();
	}

	/**
	 * The OID of a name, alias or OID; an unknown name is returned as is.
	 */
	static public String lookupOID(String name) {
		DigestAlgorithm result = lookupAlgorithmCanonical(name);
		return result == null ? name : result.getOid();
	}

	static protected void register(DigestAlgorithm algorithm) {
		algorithms.put(algorithm.getName().toUpperCase(Locale.ROOT), algorithm);
		algorithms.putIfAbsent(algorithm.getOid(), algorithm);
	}

	private final int size;

	private final int strength;

	/**
	 * An alias of <code>aliased</code>, found under <code>name</code>.
	 */
	public DigestAlgorithm(String name, DigestAlgorithm aliased) {
		super(name, aliased.getOid(), aliased);
		this.size = aliased.getSize();
		this.strength = aliased.getStrength();
		register(this);
	}

	/**
	 * @param size
	 *            the length of the digest value in bytes
	 * @param strength
	 *            the resistance to collisions, higher is stronger
	 */
	public DigestAlgorithm(String name, String oid, int size, int strength) {
		super(name, oid, null);
		this.size = size;
		this.strength = strength;
		register(this);
	}

	@Override
	public DigestAlgorithm getCanonical() {
		return (DigestAlgorithm) super.getCanonical();
	}

	/**
	 * The length of the digest value in bytes.
	 */
	public int getSize() {
		return size;
	}

	public int getStrength() {
		return strength;
	}
}
