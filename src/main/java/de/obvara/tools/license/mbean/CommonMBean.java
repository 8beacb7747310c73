package de.obvara.tools.license.mbean;

/**
 * Base of the license MBeans; type and id name the MBean in its JMX domain.
 */
public abstract class CommonMBean {

	public abstract String getId();

	public abstract String getType();
}
