package de.obvara.tools.expression;

/**
 * How far the source of a template is trusted.
 */
public enum Mode {
	TRUSTED, UNTRUSTED
}
