package de.obvara.security.app.validation.common;

/**
 * The caching strategies.
 */
public class StateCachingStrategy implements IStateCachingStrategy {

	/**
	 * Reuses the states below the given level of forced validation.
	 */
	public static IStateCachingStrategy basic(EnumForceValidationLevel level) {
		return new StateCachingStrategy(level);
	}

	private final EnumForceValidationLevel forceValidationLevel;

	protected StateCachingStrategy(EnumForceValidationLevel forceValidationLevel) {
		this.forceValidationLevel = forceValidationLevel;
	}

	@Override
	public EnumForceValidationLevel getForceValidationLevel() {
		return forceValidationLevel;
	}
}
