/*
 * Resolves a fixed set of key names to values of one license for an expression evaluator. Any
 * other name, including null, raises an EvaluationException.
 */
package de.obvara.tools.license;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

public class LicenseResolver implements IStringEvaluator {

	private final License license;

	public LicenseResolver(License license) {
		super();
		this.license = license;
	}

	@Override
	public Object evaluate(String string, IArgs arglist)
			throws EvaluationException {
		// Matching is exact and case-sensitive, so "Owner" or "validFrom" fall through to the
		// exception; the argument list is ignored.
		if ("owner".equals(string)) { //$NON-NLS-1$
			return license.getOwnerKey();
		} else if ("productId".equals(string)) { //$NON-NLS-1$
			return license.getProductId();
		} else if ("productName".equals(string)) { //$NON-NLS-1$
			return license.getProductId();
		} else if ("productVersion".equals(string)) { //$NON-NLS-1$
			return license.getProductVersionString();
		} else if ("key".equals(string)) { //$NON-NLS-1$
			return license.getKeyString();
		} else if ("quantity".equals(string)) { //$NON-NLS-1$
			return license.getQuantityString();
		} else if ("validfrom".equals(string)) { //$NON-NLS-1$
			return license.getValidFromString();
		} else if ("validto".equals(string)) { //$NON-NLS-1$
			return license.getValidToString();
		} else if ("type".equals(string)) { //$NON-NLS-1$
			return license.getType();
		}
		// A null key also reaches this line, because each equals call is made on the literal,
		// giving the message "can't evaluate 'null'".
		throw new EvaluationException("can't evaluate '" + string + "'");
	}
}
