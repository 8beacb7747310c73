package de.obvara.tools.expression;

import de.obvara.tools.functor.Args;

import java.util.EnumMap;
import java.util.Map;

/**
 * The template evaluators by {@link Mode}: each evaluates the tags "${expression}" of a template
 * against the arguments (see {@link ExpressionEvaluator}).
 */
public final class TemplateEvaluator {

	private static final Map<Mode, IStringEvaluator> EVALUATORS = new EnumMap<>(Mode.class);

	static {
		for (Mode mode : Mode.values()) {
			EVALUATORS.put(mode, TaggedStringEvaluator.decorate(ExpressionEvaluator.get()));
		}
	}

	/**
	 * The template as a string, the template itself if it can't be evaluated.
	 */
	public static String evaluateString(Mode mode, String template) {
		try {
			return String.valueOf(get(mode).evaluate(template, Args.create()));
		} catch (EvaluationException e) {
			return template;
		}
	}

	public static IStringEvaluator get(Mode mode) {
		return EVALUATORS.get(mode);
	}

	private TemplateEvaluator() {
	}
}
