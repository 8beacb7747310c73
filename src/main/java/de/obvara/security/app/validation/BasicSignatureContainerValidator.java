package de.obvara.security.app.validation;

/**
 * The validator of signature containers that need no configuration.
 */
public class BasicSignatureContainerValidator implements ISignatureContainerValidator {
}
