package de.obvara.tools.license;

/**
 * An amount withdrawn from an account, to be committed or aborted (given back).
 */
public interface ILicenseWithdrawal {

	public void abort();

	public void commit();

	public ILicenseAccount getAccount();

	public int getAmount();

	public LicensePropertyUnit getUnit();
}
