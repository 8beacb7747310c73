package de.obvara.security.app.validation;

/**
 * Validates signature containers.
 */
public interface ISignatureContainerValidator {
}
