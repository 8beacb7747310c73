package de.obvara.security.app.validation.common;

/**
 * Decides which validation states are kept and reused.
 */
public interface IStateCachingStrategy {

	public EnumForceValidationLevel getForceValidationLevel();
}
