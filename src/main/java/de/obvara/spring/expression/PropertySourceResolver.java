package de.obvara.spring.expression;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * A resolver that may access the spring {@link Environment}. It allows to fetch
 * all properties resolve. A prefix can be specified to override the default
 * of 'config'.
 * <p>
 * "expression" arguments are taken literally.
 * 
 */
public class PropertySourceResolver implements IStringEvaluator {

	/**
	 * If this is never injected or set, evaluate fails with an EvaluationException.
	 */
	@Autowired
	private Environment environment;

	private String prefix = "config";

	public PropertySourceResolver() {
		super();
	}

	public PropertySourceResolver(String prefix) {
		super();
		this.prefix = prefix;
	}

	public Object evaluate(String expression, IArgs args)
			throws EvaluationException {
		// For example, prefix "config" and expression "db.url" look up "config.db.url".
		String key = getPrefix() + "." + expression;
		try {
			// Any failure, including a missing key, is reported as an EvaluationException by
			// failed.
			String resolved = getEnvironment().getRequiredProperty(key);
			// allow escape of environment-template by using "?"
			return resolved.replace("?{", "${");
		} catch (Exception e) {
			throw failed(expression);
		}
	}

	/**
	 * Always throws. The declared return type lets callers write "throw failed(...)".
	 */
	protected EvaluationException failed(String expression)
			throws EvaluationException {
		throw new EvaluationException("can't evaluate '" + expression + "'");
	}

	public Environment getEnvironment() {
		return environment;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public void setPrefix(String namespace) {
		this.prefix = namespace;
	}

}
