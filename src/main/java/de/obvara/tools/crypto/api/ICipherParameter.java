package de.obvara.tools.crypto.api;

/**
 * What a cipher is initialized with (key, IV).
 */
public interface ICipherParameter {
}
