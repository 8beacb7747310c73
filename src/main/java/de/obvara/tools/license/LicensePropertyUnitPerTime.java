package de.obvara.tools.license;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.preferences.IPreferences;

import java.time.Instant;
import java.time.ZoneId;

/**
 * An abstract base class that can handle time based accounting based on the
 * system timer.
 * 
 * <p>
 * The default implementation is based on millisecond accuracy. There should be
 * no need to used higher accuracy.
 * 
 * <p>
 * If the system time is modified by a user to "cheat" the algorithm, there is
 * no way to handle or recognize this.
 * 
 */
public abstract class LicensePropertyUnitPerTime extends LicensePropertyUnit {

	private static final Attribute ATTR_LASTACCESS = new Attribute("lastAccess"); //$NON-NLS-1$

	protected static final ZoneId CachedZoneId = ZoneId.systemDefault();

	protected static Instant getLastAccess(IAttributeSupport account) {
		return (Instant) account.getAttribute(ATTR_LASTACCESS);
	}

	protected static void setLastAccess(IAttributeSupport account, Instant value) {
		if (value == null) {
			account.removeAttribute(ATTR_LASTACCESS);
		} else {
			account.setAttribute(ATTR_LASTACCESS, value);
		}
	}

	public LicensePropertyUnitPerTime() {
		super();
	}

	public float convertFrom(LicensePropertyUnit other, float value) {
		float canonicalValue = other.getCanonicalValue(value);
		return (float) (canonicalValue * ((double) getAccountingPeriod()));
	}

	/**
	 * 
	 * @return The accounting period in milliseconds
	 */
	protected abstract long getAccountingPeriod();

	@Override
	public float getCanonicalValue(float value) {
		double accountingPeriod = getAccountingPeriod();
		return (float) (((double) value) / accountingPeriod);
	}

	protected Instant getNextReset(Instant lastAccess) {
		return lastAccess.plusMillis(getAccountingPeriod());
	}

	@Override
	public Instant getNextReset(LicenseAccount account) {
		load(account);
		Instant lastAccess = getLastAccess(account);
		if (lastAccess == null) {
			return null;
		}
		return getNextReset(lastAccess);
	}

	protected boolean isTimeToReset(LicenseAccount account, long current) {
		Instant nextReset = getNextReset(account);
		if (nextReset == null) {
			return true;
		}
		return current >= nextReset.toEpochMilli();
	}

	@Override
	protected void load(LicenseAccount account, IPreferences fileItem) {
		super.load(account, fileItem);
		long value = fileItem.getLong("lastAccess"); //$NON-NLS-1$
		if (value == 0) {
			setLastAccess(account, null);
		} else {
			setLastAccess(account, Instant.ofEpochMilli(value));
		}
	}

	protected void resetAccount(LicenseAccount account) {
		setSpentTokens(account, 0);
		setLastAccess(account, Instant.ofEpochMilli(System.currentTimeMillis()));
	}

	@Override
	protected void save(LicenseAccount account, IPreferences fileItem) {
		super.save(account, fileItem);
		fileItem.put("lastAccess", getLastAccess(account).toEpochMilli()); //$NON-NLS-1$
	}

	@Override
	protected void withdraw(LicenseAccount account, int value)
			throws LicenseException {
		long current = System.currentTimeMillis();
		if (isTimeToReset(account, current)) {
			resetAccount(account);
		}
		int maxTokens = getLimit(account);
		if (maxTokens >= 0) {
			float spentTokens = getSpentTokens(account);
			if (spentTokens >= maxTokens) {
				handleRestrictionExceeded(account, maxTokens,
						getSpentTokens(account));
			}
		}
		setSpentTokens(account, getSpentTokens(account) + value);
		super.withdraw(account, value);
	}

}
