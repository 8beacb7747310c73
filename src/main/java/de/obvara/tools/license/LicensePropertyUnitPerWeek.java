/*
 * Counts tokens per account over a weekly accounting period of 604,800,000 ms, and persists the
 * count around each withdraw.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.IMessageBundle;

public class LicensePropertyUnitPerWeek extends LicensePropertyUnitPerTime {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	public static final long MILLISPERWEEK = 7 * 24 * 60 * 60 * 1000;

	public LicensePropertyUnitPerWeek() {
		super();
	}

	@Override
	protected long getAccountingPeriod() {
		return MILLISPERWEEK;
	}

	@Override
	public String getId() {
		return "week"; //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerWeek.Label"); //$NON-NLS-1$
	}

	@Override
	protected void handleRestrictionExceededDefault(LicenseAccount account,
			int maxTokens, float spentTokens) throws LicenseException {
		delay(account, maxTokens, 1000 * 60); // wait one minute and see if week
		// has changed
	}

	@Override
	protected void withdraw(LicenseAccount account, int value)
			throws LicenseException {
		// Loading first brings in the stored spent count and last access, so the base class can
		// decide whether to reset; saving afterwards persists the new total.
		load(account);
		super.withdraw(account, value);
		save(account);
	}

}
