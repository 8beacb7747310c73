package de.obvara.tools.el.model;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A call of a named function with its argument expressions.
 */
public class Function extends Expression {

	/**
	 * <code>arguments</code> is <code>null</code> for a call without arguments.
	 */
	public static Function create(String name, List<Expression> arguments) {
		return new Function(name, arguments == null ? Collections.emptyList() : arguments);
	}

	private final String name;

	private final List<Expression> arguments;

	protected Function(String name, List<Expression> arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public List<Expression> getArguments() {
		return arguments;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return arguments.stream().map(String::valueOf).collect(Collectors.joining(", ", name + "(", ")"));
	}
}
