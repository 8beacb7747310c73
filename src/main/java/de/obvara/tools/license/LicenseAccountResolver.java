/*
 * Answers the expressions "spent", "balance" and "limit" by reading the wrapped account each time
 * evaluate is called, so the values are current. Any other expression fails with
 * EvaluationException, and args is not used.
 */
package de.obvara.tools.license;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

/**
 * Resolves "account.*" in license log and query templates.
 */
public class LicenseAccountResolver implements IStringEvaluator {

	private final LicenseAccount account;

	public LicenseAccountResolver(LicenseAccount account) {
		super();
		this.account = account;
	}

	@Override
	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		if ("spent".equals(expression)) { //$NON-NLS-1$
			// Spent tokens are computed by the unit class from the account, not read from the
			// account directly.
			return LicensePropertyUnit.getSpentTokens(account);
		} else if ("balance".equals(expression)) { //$NON-NLS-1$
			return account.getBalance();
		} else if ("limit".equals(expression)) { //$NON-NLS-1$
			return account.getLimit();
		}
		throw new EvaluationException("can't evaluate '" + expression + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
