package de.obvara.rsig.backend.common;

/**
 * The base class for all service responses.
 */
public abstract class BEResponse {
}
