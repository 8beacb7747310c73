/*
 * Adapts the Spring Environment to a string evaluator: the expression is used as a property key,
 * the args are ignored, and an unset key yields null. The environment comes from field injection
 * or from the constructor.
 */
package de.obvara.spring.tools;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class PropertyResolverResolver implements IStringEvaluator {

	@Autowired
	private Environment environment;

	public PropertyResolverResolver() {
	}

	public PropertyResolverResolver(Environment environment) {
		super();
		this.environment = environment;
	}

	@Override
	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		return environment.getProperty(expression);
	}

}
