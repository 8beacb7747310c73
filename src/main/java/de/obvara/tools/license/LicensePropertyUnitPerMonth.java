/*
 * Counts tokens per account per calendar month. Resets fall at local midnight on the first of the
 * next month, while the fixed 30-day period of 2,592,000,000 ms serves only to convert values to
 * and from the canonical per-millisecond rate.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.IMessageBundle;

import java.time.Instant;
import java.time.ZonedDateTime;

public class LicensePropertyUnitPerMonth extends LicensePropertyUnitPerTime {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	public static final long MILLISPERMONTH = 30L * 24 * 60 * 60 * 1000;

	public LicensePropertyUnitPerMonth() {
		super();
	}

	@Override
	protected long getAccountingPeriod() {
		return MILLISPERMONTH;
	}

	@Override
	public String getId() {
		return "month"; //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerMonth.Label"); //$NON-NLS-1$
	}

	@Override
	protected Instant getNextReset(Instant lastAccess) {
		// Example: a last access in mid-March in the system zone becomes mid-April after
		// plusMonths. The day is then forced to 1 at 00:00, so the reset is the start of April.
		ZonedDateTime dateTime = lastAccess.atZone(CachedZoneId);
		dateTime = dateTime.plusMonths(1);
		ZonedDateTime nextReset = ZonedDateTime.of(dateTime.getYear(),
				dateTime.getMonthValue(), 1, 0, 0, 0, 0, CachedZoneId);
		return nextReset.toInstant();
	}

	@Override
	protected void handleRestrictionExceededDefault(LicenseAccount account,
			int maxTokens, float spentTokens) throws LicenseException {
		delay(account, maxTokens, 1000 * 60); // wait one minute and see if month
		// has changed
	}

	@Override
	protected void withdraw(LicenseAccount account, int value)
			throws LicenseException {
		load(account);
		super.withdraw(account, value);
		save(account);
	}

}
