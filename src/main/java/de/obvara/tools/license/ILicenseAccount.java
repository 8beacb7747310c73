package de.obvara.tools.license;

import java.time.Instant;

/**
 * A metered account of a license property for a product: tokens are withdrawn up to a limit that
 * the licenses (or the account default) give.
 */
public interface ILicenseAccount {

	/**
	 * The tokens that can still be withdrawn.
	 */
	public int getBalance();

	public LicenseProduct getLicenseProduct();

	/**
	 * The property that defines this account.
	 */
	public LicenseProperty getLicenseProperty();

	public EnumLicenseState getLicenseState();

	public int getLimit();

	/**
	 * The time the account is reset next, <code>null</code> if never.
	 */
	public Instant getNextReset();

	/**
	 * <code>true</code> if a license defines the property.
	 */
	public boolean isDefined();

	/**
	 * @throws LicenseException
	 *             if the tokens can't be withdrawn
	 */
	public void withdraw(int amount) throws LicenseException;
}
