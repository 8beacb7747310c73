/*
 * Lists the signature levels that sign-me supports. Each level is given an id from SignMeTools,
 * the single token capability it needs and a default encryption algorithm. BASIC ("BAS") defaults
 * to ECDSA, while ADVANCED ("ADV") and QUALIFIED ("QES") default to RSA.
 */
package de.obvara.security.signme.common;

import de.bdr.signme.api.v2.gen.TokenCapability;

public enum SignMeSignatureLevel implements ISignMeLevel {

	BASIC(SignMeTools.LEVEL_BAS, new TokenCapability[] { TokenCapability.SIGNATURE_BASIC }, "ECDSA"),

	ADVANCED(SignMeTools.LEVEL_ADV, new TokenCapability[] { TokenCapability.SIGNATURE_ADVANCED }, "RSA"),

	QUALIFIED(SignMeTools.LEVEL_QES, new TokenCapability[] { TokenCapability.SIGNATURE_QUALIFIED }, "RSA");

	private final String id;

	/**
	 * The required capabilities
	 */
	private final TokenCapability[] capabilties;

	/**
	 * The level specific default encryption algorithm name.
	 */
	private final String defaultEncryptionAlgorithmName;

	SignMeSignatureLevel(String id, TokenCapability[] capabilities, String defaultEncryptionAlgorithmName) {
		this.id = id;
		this.capabilties = capabilities;
		this.defaultEncryptionAlgorithmName = defaultEncryptionAlgorithmName;
	}

	@Override
	public TokenCapability[] getCapabilities() {
		// Returns the stored array itself, not a copy.
		return capabilties;
	}

	@Override
	public String getDefaultEncryptionAlgorithmName() {
		return defaultEncryptionAlgorithmName;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean isSealing() {
		// Always false here, which separates signature levels from the sealing level in
		// ISignMeLevel lookups.
		return false;
	}

}
