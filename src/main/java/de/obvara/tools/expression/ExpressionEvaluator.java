/*
 * Resolves an expression against the args in three steps: the whole string as a bound name, then
 * an evaluator bound to the part before the first dot, then a dotted path through
 * ArgTools.getPath, throwing when that gives null.
 */
package de.obvara.tools.expression;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * Evaluates a dotted path ("a.b") against the arguments. Where the path meets an
 * {@link IStringEvaluator}, that evaluates the rest.
 */
public class ExpressionEvaluator implements IStringEvaluator {

	private static final ExpressionEvaluator ACTIVE = new ExpressionEvaluator();

	public static ExpressionEvaluator get() {
		return ACTIVE;
	}

	@Override
	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		if (args != null && args.isDefined(expression)) {
			return args.get(expression);
		}
		int dot = expression.indexOf('.');
		// dot > 0 skips a leading dot; for "a.b.c" the evaluator bound to "a" gets "b.c".
		Object head = dot > 0 && args != null ? args.get(expression.substring(0, dot)) : null;
		if (head instanceof IStringEvaluator) {
			return ((IStringEvaluator) head).evaluate(expression.substring(dot + 1), args);
		}
		Object value = ArgTools.getPath(args, expression);
		if (value == null) {
			throw new EvaluationException("can't evaluate '" + expression + "'");
		}
		return value;
	}
}
