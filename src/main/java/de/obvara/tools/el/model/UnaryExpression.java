package de.obvara.tools.el.model;

/**
 * An operand with a prefix operator.
 */
public class UnaryExpression extends Expression {

	/**
	 * Without an operator the operand stands for itself.
	 */
	public static Expression create(String operator, Expression operand) {
		if (operator == null) {
			return operand;
		}
		return new UnaryExpression(operator, operand);
	}

	private final String operator;

	private final Expression operand;

	protected UnaryExpression(String operator, Expression operand) {
		this.operator = operator;
		this.operand = operand;
	}

	public Expression getOperand() {
		return operand;
	}

	public String getOperator() {
		return operator;
	}

	@Override
	public String toString() {
		return "(" + operator + " " + operand + ")";
	}
}
