package de.obvara.security.signme.common;

import de.bdr.signme.api.v2.gen.TokenCapability;

/**
 * A signature or sealing level, identified by getId() and mapped to the token capabilities a token
 * must have for it.
 */
public interface ISignMeLevel {

	/**
	 * The required capabilities
	 *
	 * @return The required {@link TokenCapability} to fulfill this level.
	 */
	public TokenCapability[] getCapabilities();

	/**
	 * The level specific default encryption algorithm name.
	 *
	 * @return The algorithm name.
	 */
	public String getDefaultEncryptionAlgorithmName();

	public String getId();

	/**
	 * True only for seal levels, false for personal signature levels.
	 */
	public boolean isSealing();

}
