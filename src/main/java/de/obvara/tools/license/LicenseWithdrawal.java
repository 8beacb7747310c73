/*
 * Settles a pending withdrawal from a license account: abort() returns the amount, while commit()
 * only reports it, since the balance was already reduced.
 */
package de.obvara.tools.license;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

public class LicenseWithdrawal implements ILicenseWithdrawal {

	private static final ILogger Log = PACKAGE.Log;

	private final LicenseAccount account;

	private final LicensePropertyUnit unit;

	private final int amount;

	public LicenseWithdrawal(LicenseAccount account, LicensePropertyUnit unit, int amount) {
		this.account = account;
		this.unit = unit;
		this.amount = amount;
	}

	@Override
	public void abort() {
		// Hands the amount back to the account through the unit that made the withdrawal.
		getUnit().deposit(getAccount(), getAmount());
	}

	@Override
	public void commit() {
		// Publishes the amount with the account's limit, balance and next reset.
		LicenseTools.publishWithdraw(getAccount(), amount);
		Log.log(Level.INFO, getAccount().getWithdrawMessage(amount));
	}

	@Override
	public LicenseAccount getAccount() {
		return account;
	}

	@Override
	public int getAmount() {
		return amount;
	}

	@Override
	public LicensePropertyUnit getUnit() {
		return unit;
	}

}
