package de.obvara.aaa.authenticate.impl;

import de.obvara.aaa.authenticate.api.IAuthentication;

/**
 * Common base of {@link IAuthentication} implementations.
 */
public abstract class CommonAuthentication implements IAuthentication {
}
