/*
 * Counts tokens against a limit using only the account's in-memory attributes; there is no load or
 * save around the withdraw.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.IMessageBundle;

public class LicensePropertyUnitPerSession extends LicensePropertyUnit {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	public LicensePropertyUnitPerSession() {
		super();
	}

	@Override
	public String getId() {
		return "session"; //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerSession.Label"); //$NON-NLS-1$
	}

	@Override
	protected void withdraw(LicenseAccount account, int value)
			throws LicenseException {
		int maxTokens = getLimit(account);
		if (maxTokens >= 0) {
			float spentTokens = getSpentTokens(account);
			// A negative limit means unlimited. For example, with a limit of 5 and 5 tokens spent,
			// the handler runs before the sixth token is added.
			if (spentTokens >= maxTokens) {
				handleRestrictionExceeded(account, maxTokens,
						getSpentTokens(account));
			}
		}
		setSpentTokens(account, getSpentTokens(account) + value);
		super.withdraw(account, value);
	}
}
