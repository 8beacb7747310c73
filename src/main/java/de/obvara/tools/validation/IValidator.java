package de.obvara.tools.validation;

/**
 * Validates an object.
 */
public interface IValidator {

	public IValidationResult validate(Object target);
}
