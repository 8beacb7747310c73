/*
 * Lists the sealing levels that sign-me supports. Each level is given an id, the token
 * capabilities it needs and a default encryption algorithm. The one constant, QUALIFIED_SEAL, uses
 * id "QESEAL", needs SEALING_QUALIFIED and defaults to RSA.
 */
package de.obvara.security.signme.common;

import de.bdr.signme.api.v2.gen.TokenCapability;

public enum SignMeSealingLevel implements ISignMeLevel {

	QUALIFIED_SEAL(SignMeTools.LEVEL_QESEAL, new TokenCapability[] { TokenCapability.SEALING_QUALIFIED }, "RSA");

	private final String id;

	/**
	 * The required capabilities
	 */
	private final TokenCapability[] capabilties;

	/**
	 * The level specific default encryption algorithm name.
	 */
	private final String defaultEncryptionAlgorithmName;

	SignMeSealingLevel(String id, TokenCapability[] capabilities, String defaultEncryptionAlgorithmName) {
		this.id = id;
		this.capabilties = capabilities;
		this.defaultEncryptionAlgorithmName = defaultEncryptionAlgorithmName;
	}

	@Override
	public TokenCapability[] getCapabilities() {
		// Returns the stored array itself, which every caller of this constant shares.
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
		// Always true here, which is what separates these levels from SignMeSignatureLevel.
		return true;
	}

}
