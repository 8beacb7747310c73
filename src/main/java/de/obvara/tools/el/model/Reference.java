package de.obvara.tools.el.model;

/**
 * A (dotted) name to be resolved on evaluation, e.g. "a.b.c".
 */
public class Reference extends Expression {

	public static Reference create(String name) {
		return new Reference(name);
	}

	private final String name;

	protected Reference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
