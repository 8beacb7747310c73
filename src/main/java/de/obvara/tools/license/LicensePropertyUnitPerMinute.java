/*
 * Accounts tokens per one-minute period by giving the base per-time unit an accounting period of
 * 60 000 ms, the id "minute" and a label from the package message bundle. When the limit is
 * exceeded and no other handling applies, it delays. Each withdrawal loads the account state first
 * and saves it afterwards.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.IMessageBundle;

public class LicensePropertyUnitPerMinute extends LicensePropertyUnitPerTime {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * 60 * 1000 = 60 000 milliseconds. This int product fits well before it is widened to long.
	 */
	public final static long MILLISPERMINUTE = 60 * 1000;

	public LicensePropertyUnitPerMinute() {
		super();
	}

	@Override
	protected long getAccountingPeriod() {
		return MILLISPERMINUTE;
	}

	@Override
	public String getId() {
		return "minute"; //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerMinute.Label"); //$NON-NLS-1$
	}

	@Override
	protected void handleRestrictionExceededDefault(LicenseAccount account,
			int maxTokens, float spentTokens) throws LicenseException {
		delay(account, maxTokens, 1000); // wait one second and see if minute
		// has changed
	}

	@Override
	protected void withdraw(LicenseAccount account, int value)
			throws LicenseException {
		// Loading first makes the base withdrawal count against the stored state. Saving
		// afterwards stores the result.
		load(account);
		super.withdraw(account, value);
		save(account);
	}

}
