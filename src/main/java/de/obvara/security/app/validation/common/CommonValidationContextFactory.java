package de.obvara.security.app.validation.common;

import de.obvara.security.app.validation.IValidationContext;
import de.obvara.tools.functor.IArgs;

/**
 * Creates validation contexts from args; subclasses wire the components in
 * {@link #basicCreateValidationContext(IArgs)}.
 */
abstract public class CommonValidationContextFactory {

	abstract protected IValidationContext basicCreateValidationContext(IArgs args);

	public IValidationContext createValidationContext(IArgs args) {
		return basicCreateValidationContext(args);
	}
}
