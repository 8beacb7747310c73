/*
 * Reports a balance and a limit of 0 for every account, and passes each withdraw straight to the
 * base class without checking any limit here.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.IMessageBundle;

public class LicensePropertyUnitPerWorkUnit extends LicensePropertyUnit {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	public LicensePropertyUnitPerWorkUnit() {
		super();
	}

	@Override
	public int getBalance(LicenseAccount account) {
		return 0;
	}

	@Override
	public String getId() {
		return "workunit"; //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerWorkUnit.Label"); //$NON-NLS-1$
	}

	@Override
	public int getLimit(LicenseAccount account) {
		return 0;
	}

	@Override
	protected void withdraw(LicenseAccount account, int value)
			throws LicenseException {
		super.withdraw(account, value);
	}
}
