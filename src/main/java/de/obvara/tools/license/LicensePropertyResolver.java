package de.obvara.tools.license;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

/**
 * This class is used for expression resolving operations in property license
 * patterns / strings.
 */
public class LicensePropertyResolver implements IStringEvaluator {

	final private LicenseProperty property;

	/**
	 * Create evaluator instance.
	 * 
	 * @param property
	 */
	public LicensePropertyResolver(LicenseProperty property) {
		super();
		this.property = property;
	}

	@Override
	public Object evaluate(String expression, IArgs args)
			throws EvaluationException {
		// Only "name", "value" and "options" resolve. "options" is the "|"-joined string. Any
		// other expression throws.
		if ("name".equals(expression)) { //$NON-NLS-1$
			return property.getName();
		} else if ("value".equals(expression)) { //$NON-NLS-1$
			return property.getValue();
		} else if ("options".equals(expression)) { //$NON-NLS-1$
			return property.getOptionsString();
		}
		throw new EvaluationException("can't evaluate '" + expression + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
