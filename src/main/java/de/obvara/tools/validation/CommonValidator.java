package de.obvara.tools.validation;

/**
 * A validator of targets of type T; subclasses add their findings in
 * {@link #basicValidate(ValidationResult, Object)}.
 */
abstract public class CommonValidator<T> implements IValidator {

	abstract protected void basicValidate(ValidationResult result, T target);

	@SuppressWarnings("unchecked")
	@Override
	public IValidationResult validate(Object target) {
		ValidationResult result = new ValidationResult(target);
		basicValidate(result, (T) target);
		return result;
	}
}
