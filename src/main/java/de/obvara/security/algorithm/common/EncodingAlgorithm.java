/*
 * Declares the signature value encodings as constants; each is an Algorithm that has a name but no
 * OID and no aliased algorithm.
 */
package de.obvara.security.algorithm.common;

/**
 * The encodings (paddings) of signature values.
 */
public class EncodingAlgorithm extends Algorithm {

	/**
	 * Unlike the digest and key algorithms, no lookup map is filled here, so these are reached
	 * only through the constants.
	 */
	public static final EncodingAlgorithm ALG_UNKNOWN = new EncodingAlgorithm("EncodingAlgorithm.unknown"); //$NON-NLS-1$

	public static final EncodingAlgorithm ALG_NONE = new EncodingAlgorithm("NONE"); //$NON-NLS-1$

	public static final EncodingAlgorithm ALG_PKCS1Type1 = new EncodingAlgorithm("PKCS1Type1"); //$NON-NLS-1$

	public static final EncodingAlgorithm ALG_PSS = new EncodingAlgorithm("EMSA-PSS"); //$NON-NLS-1$

	public static final EncodingAlgorithm ALG_OAEP = new EncodingAlgorithm("OAEP"); //$NON-NLS-1$

	public EncodingAlgorithm(String name) {
		super(name, null, null);
	}
}
