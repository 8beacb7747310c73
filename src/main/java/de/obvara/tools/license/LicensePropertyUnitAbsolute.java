package de.obvara.tools.license;

import de.obvara.tools.message.IMessageBundle;

/**
 * LicenseProperty implementation for an absolute token limit. The spent tokens
 * are loaded before and saved after every withdrawal.
 * 
 */
public class LicensePropertyUnitAbsolute extends LicensePropertyUnit {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * @return id
	 */
	@Override
	public String getId() {
		return "absolute"; //$NON-NLS-1$
	}

	/**
	 * @return label
	 */
	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitAbsolute.Label"); //$NON-NLS-1$
	}

	@Override
	protected void withdraw(LicenseAccount account, int amount)
			throws LicenseException {
		// The count is loaded before the check and saved after it, so each withdrawal sees the
		// latest stored count.
		load(account);
		int maxTokens = getLimit(account);
		// A negative limit means unlimited. The check uses the count before adding, so limit 5,
		// spent 4 and amount 3 end at 7. If the handler returns, the tokens are still added.
		if ((maxTokens >= 0) && (getSpentTokens(account) >= maxTokens)) {
			handleRestrictionExceeded(account, maxTokens,
					getSpentTokens(account));
		}
		setSpentTokens(account, getSpentTokens(account) + amount);
		super.withdraw(account, amount);
		save(account);
	}
}
