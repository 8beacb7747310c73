package de.obvara.tools.license.mbean;

/**
 * The JMX view of a license account.
 */
public interface LicenseAccountMBeanMBean {

	public int getBalance();

	public String getId();

	public int getLimit();

	public String getType();
}
