/*
 * Declares the read-only attributes that a license shows through JMX: all are strings, and the
 * properties come as a string array.
 */
package de.obvara.tools.license.mbean;

/**
 * The JMX view of a license.
 */
public interface LicenseMBeanMBean {

	public String getId();

	public String getKey();

	public String getOwner();

	public String getProductId();

	public String getProductVersion();

	public String[] getProperties();

	public String getType();

	public String getValidFrom();

	public String getValidTo();
}
