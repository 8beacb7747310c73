package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Evaluates a string expression with the given arguments.
 */
public interface IStringEvaluator {

	/**
	 * @throws EvaluationException
	 *           if the expression can't be evaluated
	 */
	public Object evaluate(String expression, IArgs args) throws EvaluationException;
}
