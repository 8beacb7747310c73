package de.obvara.tools.expression;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageTools;

import java.util.EnumMap;
import java.util.Map;

/**
 * The template evaluators by {@link Mode}: each evaluates the tags "${expression}" of a template
 * against the arguments (see {@link ExpressionEvaluator}), or a bundle message "nlsmsg.bundle#code".
 */
public final class TemplateEvaluator {

	private static final Map<Mode, IStringEvaluator> EVALUATORS = new EnumMap<>(Mode.class);

	static {
		for (Mode mode : Mode.values()) {
			EVALUATORS.put(mode, TaggedStringEvaluator.decorate(ExpressionEvaluator.get(),
					TemplateEvaluator::evaluateNlsMessage));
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

	private static Object evaluateNlsMessage(String expression, IArgs args) throws EvaluationException {
		int index = expression.indexOf('#');
		if (!expression.startsWith("nlsmsg.") || index < 0) {
			throw new EvaluationException("can't evaluate '" + expression + "'");
		}
		return MessageTools.getMessageBundle(expression.substring(7, index), (ClassLoader) null)
				.getMessage(expression.substring(index + 1));
	}

	public static IStringEvaluator get(Mode mode) {
		return EVALUATORS.get(mode);
	}

	private TemplateEvaluator() {
	}
}
