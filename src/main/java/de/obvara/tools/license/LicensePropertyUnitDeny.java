package de.obvara.tools.license;

/**
 * A property unit instance for unresolved unit-id's.
 * 
 */
public class LicensePropertyUnitDeny extends LicensePropertyUnit {

	private final String missing;

	/**
	 * Create license property unit instance.
	 * 
	 * @param missing
	 */
	public LicensePropertyUnitDeny(String missing) {
		super();
		this.missing = missing;
	}

	/**
	 * @return "deny"
	 */
	@Override
	public String getId() {
		return "deny"; //$NON-NLS-1$
	}

	/**
	 * @return label
	 */
	@Override
	public String getLabel() {
		return "Deny access to " + getMissing(); //$NON-NLS-1$
	}

	/**
	 * @return missing
	 */
	public String getMissing() {
		return missing;
	}

	@Override
	protected void withdraw(LicenseAccount account, int amount)
			throws LicenseException {
		// Every withdrawal fails whatever the amount. The message names the unresolved unit id.
		throw new LicenseException("Access denied, license property unit " //$NON-NLS-1$
				+ getMissing() + " not available"); //$NON-NLS-1$
	}

}
