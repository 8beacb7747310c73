package de.obvara.aaa.authenticate.api;

/**
 * A credential, such as a user and password.
 */
public interface ICredential {
}
