package de.obvara.security.app.validation.common;

import de.obvara.security.app.validation.ISignatureContainerValidator;
import de.obvara.tools.functor.IArgs;

/**
 * The validator of signature containers, configured by args and a caching strategy.
 */
public class DefaultSignatureContainerValidator implements ISignatureContainerValidator {

	private IArgs args;

	private IStateCachingStrategy stateCachingStrategy;

	public void setArgs(IArgs args) {
		this.args = args;
	}

	public void setStateCachingStrategy(IStateCachingStrategy stateCachingStrategy) {
		this.stateCachingStrategy = stateCachingStrategy;
	}
}
