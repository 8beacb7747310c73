/*
 * Base of the literal nodes: it holds the constant value, and toString prints it, "null" for a
 * null value.
 */
package de.obvara.tools.el.model;

/**
 * A constant value.
 */
public abstract class Literal extends Expression {

	private final Object value;

	protected Literal(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
