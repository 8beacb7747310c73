package de.obvara.aaa.authenticate.api;

/**
 * Where a credential applies. Equal scopes denote the same place.
 */
public interface ICredentialScope {
}
