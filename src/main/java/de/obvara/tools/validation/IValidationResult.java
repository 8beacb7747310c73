package de.obvara.tools.validation;

import de.obvara.tools.message.IMessage;

import java.util.List;

/**
 * The findings of a validation.
 */
public interface IValidationResult {

	public Object getTarget();

	public List<IMessage> getWarnings();
}
