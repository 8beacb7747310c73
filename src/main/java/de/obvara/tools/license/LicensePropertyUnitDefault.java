package de.obvara.tools.license;

/**
 * A unit that has just a simple token consumption limit.
 * 
 */
public class LicensePropertyUnitDefault extends LicensePropertyUnit {

	public LicensePropertyUnitDefault() {
		super();
	}

	/**
	 * @return id
	 */
	@Override
	public String getId() {
		return "default"; //$NON-NLS-1$
	}

	/**
	 * @return label
	 */
	@Override
	public String getLabel() {
		return "default unit"; //$NON-NLS-1$
	}

	/**
	 * Requesting this property withdraws a number of tokens from this license
	 * property.
	 */
	@Override
	protected void withdraw(LicenseAccount account, int amount)
			throws LicenseException {
		// Same rule as the absolute unit, but nothing is loaded or saved. The count lives only in
		// the account attributes.
		int maxTokens = getLimit(account);
		if ((maxTokens >= 0) && (getSpentTokens(account) >= maxTokens)) {
			handleRestrictionExceeded(account, maxTokens,
					getSpentTokens(account));
		}
		setSpentTokens(account, getSpentTokens(account) + amount);
		super.withdraw(account, amount);
	}

}
