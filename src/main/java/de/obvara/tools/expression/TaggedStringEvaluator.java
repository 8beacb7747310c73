package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Evaluates a template: each tag "${expression}" in it is replaced by the value of the
 * expression, taken from the first evaluator that can evaluate it. A template that is a single tag
 * gives the value itself, not its string.
 */
public class TaggedStringEvaluator implements IStringEvaluator {

	public static IStringEvaluator decorate(IStringEvaluator... evaluators) {
		return new TaggedStringEvaluator(evaluators);
	}

	private final IStringEvaluator[] evaluators;

	protected TaggedStringEvaluator(IStringEvaluator[] evaluators) {
		this.evaluators = evaluators;
	}

	@Override
	public Object evaluate(String template, IArgs args) throws EvaluationException {
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		int start;
		while ((start = template.indexOf("${", pos)) >= 0) {
			int end = template.indexOf('}', start);
			if (end < 0) {
				break;
			}
			Object value = evaluateTag(template.substring(start + 2, end), args);
			if (start == 0 && end == template.length() - 1) {
				return value;
			}
			sb.append(template, pos, start).append(value);
			pos = end + 1;
		}
		return sb.append(template.substring(pos)).toString();
	}

	protected Object evaluateTag(String expression, IArgs args) throws EvaluationException {
		for (IStringEvaluator evaluator : evaluators) {
			try {
				return evaluator.evaluate(expression, args);
			} catch (EvaluationException e) {
				// next
			}
		}
		throw new EvaluationException("can't evaluate '" + expression + "'");
	}
}
