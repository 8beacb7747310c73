package de.obvara.security.app.validation;

/**
 * Validates the entries (signatures) of signature containers.
 */
public interface ISignatureEntryValidator {
}
