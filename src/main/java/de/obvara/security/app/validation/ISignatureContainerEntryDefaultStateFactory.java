package de.obvara.security.app.validation;

/**
 * Creates the initial validation state of the entries of a signature container.
 */
public interface ISignatureContainerEntryDefaultStateFactory {
}
