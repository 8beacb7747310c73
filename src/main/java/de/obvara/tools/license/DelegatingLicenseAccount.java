package de.obvara.tools.license;

import java.time.Instant;

/**
 * An {@link ILicenseAccount} implementation delegating all methods to base
 * account.
 */
public abstract class DelegatingLicenseAccount implements ILicenseAccount {

	@Override
	public int getBalance() {
		return getBaseAccount().getBalance();
	}

	/**
	 * Return the base {@link ILicenseAccount} all calls are delegated to.
	 * 
	 * @return The base {@link ILicenseAccount}
	 */
	protected abstract ILicenseAccount getBaseAccount();

	@Override
	public LicenseProduct getLicenseProduct() {
		return getBaseAccount().getLicenseProduct();
	}

	@Override
	public LicenseProperty getLicenseProperty() {
		return getBaseAccount().getLicenseProperty();
	}

	@Override
	public EnumLicenseState getLicenseState() {
		return getBaseAccount().getLicenseState();
	}

	@Override
	public int getLimit() {
		return getBaseAccount().getLimit();
	}

	@Override
	public Instant getNextReset() {
		return getBaseAccount().getNextReset();
	}

	@Override
	public boolean isDefined() {
		return getBaseAccount().isDefined();
	}

	@Override
	public void withdraw(int aCount) throws LicenseException {
		getBaseAccount().withdraw(aCount);
	}
}
