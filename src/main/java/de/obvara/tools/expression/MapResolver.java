package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves an expression to the value bound to it. When nested, an expression "a.b" not bound as a
 * whole is resolved by the {@link IStringEvaluator} bound to "a", which gets "b".
 */
public class MapResolver implements IStringEvaluator {

	private final Map<String, Object> map = new HashMap<>();

	private final boolean nested;

	public MapResolver(boolean nested) {
		this.nested = nested;
	}

	@Override
	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		if (map.containsKey(expression)) {
			return map.get(expression);
		}
		int dot = expression.indexOf('.');
		if (nested && dot > 0) {
			Object value = map.get(expression.substring(0, dot));
			if (value instanceof IStringEvaluator) {
				return ((IStringEvaluator) value).evaluate(expression.substring(dot + 1), args);
			}
		}
		throw new EvaluationException("can't evaluate '" + expression + "'");
	}

	public void put(String name, Object value) {
		map.put(name, value);
	}
}
