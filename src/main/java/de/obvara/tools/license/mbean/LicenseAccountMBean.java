/*
 * Shows a license account over JMX. Balance and limit are read from the wrapped account on every
 * call, so they are never stale. The id joins the product id and the property name with "-", and
 * the type is always "LicenseAccount".
 */
package de.obvara.tools.license.mbean;

import de.obvara.tools.license.ILicenseAccount;

public class LicenseAccountMBean extends CommonMBean implements LicenseAccountMBeanMBean {

	private final ILicenseAccount account;

	public LicenseAccountMBean(ILicenseAccount account) {
		super();
		this.account = account;
	}

	@Override
	public int getBalance() {
		return account.getBalance();
	}

	/**
	 * Product id and property name, e.g. "de.obvara.license.global-account_sign".
	 */
	@Override
	public String getId() {
		return account.getLicenseProduct().getId() + "-" + account.getLicenseProperty().getName(); //$NON-NLS-1$
	}

	@Override
	public int getLimit() {
		return account.getLimit();
	}

	@Override
	public String getType() {
		return "LicenseAccount"; //$NON-NLS-1$
	}
}
