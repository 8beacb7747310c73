package de.obvara.tools.el.model;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Operands joined by an operator of one precedence level.
 */
public class BinaryExpression extends Expression {

	/**
	 * Without an operator the single operand stands for itself.
	 */
	public static Expression create(String operator, List<Expression> operands) {
		if (operator == null) {
			return operands.get(0);
		}
		return new BinaryExpression(operator, operands);
	}

	private final String operator;

	private final List<Expression> operands;

	protected BinaryExpression(String operator, List<Expression> operands) {
		this.operator = operator;
		this.operands = operands;
	}

	public List<Expression> getOperands() {
		return operands;
	}

	public String getOperator() {
		return operator;
	}

	@Override
	public String toString() {
		return operands.stream().map(String::valueOf).collect(Collectors.joining(" " + operator + " ", "(", ")"));
	}
}
