/*
 * Collects the warnings found while validating one target. addWarning appends in order, and
 * getWarnings hands out the list itself, so later additions show through it.
 */
package de.obvara.tools.validation;

import de.obvara.tools.message.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The findings of a validation of one target.
 */
public class ValidationResult implements IValidationResult {

	private final Object target;

	private final List<IMessage> warnings = new ArrayList<>();

	public ValidationResult(Object target) {
		this.target = target;
	}

	public void addWarning(IMessage warning) {
		warnings.add(warning);
	}

	@Override
	public Object getTarget() {
		return target;
	}

	@Override
	public List<IMessage> getWarnings() {
		return warnings;
	}
}
