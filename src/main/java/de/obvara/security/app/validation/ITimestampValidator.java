package de.obvara.security.app.validation;

/**
 * Validates timestamps.
 */
public interface ITimestampValidator {
}
