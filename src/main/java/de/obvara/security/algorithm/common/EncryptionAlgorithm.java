package de.obvara.security.algorithm.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The public key algorithms of signatures, looked up by the JDK key algorithm name or OID.
 */
public class EncryptionAlgorithm extends Algorithm {

	static private final Map<String, EncryptionAlgorithm> algorithms = new HashMap<String, EncryptionAlgorithm>();

	public static final EncryptionAlgorithm ALG_UNKNOWN = new EncryptionAlgorithm("EncryptionAlgorithm.unknown", //$NON-NLS-1$
			"EncryptionAlgorithm.unknown"); //$NON-NLS-1$

	public static final EncryptionAlgorithm ALG_UNDEFINED = new EncryptionAlgorithm(
			"EncryptionAlgorithm.undefined", "EncryptionAlgorithm.undefined"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final EncryptionAlgorithm ALG_RSA = new EncryptionAlgorithm("RSA", "1.2.840.113549.1.1.1"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final EncryptionAlgorithm ALG_EC = new EncryptionAlgorithm("EC", "1.2.840.10045.2.1"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final EncryptionAlgorithm ALG_ECDSA = new EncryptionAlgorithm("ECDSA", "1.2.840.10045.4"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * <code>null</code> if unknown.
	 */
	static public EncryptionAlgorithm lookupAlgorithmCanonical(String name) {
		EncryptionAlgorithm result = name == null ? null : algorithms.get(name);
		return result == null ? null : (EncryptionAlgorithm) result.getCanonical();
	}

	public EncryptionAlgorithm(String name, String oid) {
		super(name, oid, null);
		algorithms.put(name, this);
		algorithms.putIfAbsent(oid, this);
	}
}
