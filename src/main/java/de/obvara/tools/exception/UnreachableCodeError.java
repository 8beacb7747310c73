package de.obvara.tools.exception;

/**
 * Thrown where the code can not be reached unless its assumptions are broken.
 */
public class UnreachableCodeError extends Error {

	private static final long serialVersionUID = 1L;

	public UnreachableCodeError() {
		super("unreachable code reached");
	}
}
