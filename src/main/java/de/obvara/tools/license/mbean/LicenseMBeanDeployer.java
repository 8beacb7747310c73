/*
 * Registers JMX beans on the platform MBean server, one for each globally authorized license and
 * one for each known license account, when perform is called. Each bean's object name uses the
 * domain from mbeanGetDomain, with type and id keys taken from the bean itself. A failed
 * registration is logged as a warning and skipped, so the remaining beans are still deployed.
 */
package de.obvara.tools.license.mbean;

import de.obvara.tools.functor.FunctorException;
import de.obvara.tools.functor.FunctorExecutionException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.license.ILicenseAccount;
import de.obvara.tools.license.License;
import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.yalf.api.ILogger;

import java.lang.management.ManagementFactory;
import java.util.Hashtable;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class LicenseMBeanDeployer implements IFunctor<Void> {

	private static final ILogger Log = PACKAGE.Log;

	public static final String JMX_PROP_ID = "id";
	public static final String JMX_PROP_TYPE = "type";

	public LicenseMBeanDeployer() {
		super();
	}

	protected void deployLicense(License license)
			throws FunctorExecutionException {
		try {
			LicenseMBean mbean = new LicenseMBean(license);
			String domain = mbeanGetDomain();
			Hashtable<String, String> properties = new Hashtable<String, String>();
			mbeanDeclareProperties(properties, mbean);
			// The name takes the form domain:type=...,id=..., e.g.
			// de.obvara.license:type=License,id=abc-0; registering a second bean under an existing
			// name throws, which ends in the warning below.
			ObjectName mbeanName = new ObjectName(domain, properties);
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			server.registerMBean(mbean, mbeanName);
		} catch (Exception e) {
			Log.warn("license mbean deployment failed", e);
		}
	}

	protected void deployLicenseAccount(ILicenseAccount account)
			throws FunctorExecutionException {
		try {
			LicenseAccountMBean mbean = new LicenseAccountMBean(account);
			String domain = mbeanGetDomain();
			Hashtable<String, String> properties = new Hashtable<String, String>();
			mbeanDeclareProperties(properties, mbean);
			ObjectName mbeanName = new ObjectName(domain, properties);
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			server.registerMBean(mbean, mbeanName);
		} catch (Exception e) {
			Log.warn("license mbean deployment failed", e);
		}
	}

	protected void mbeanDeclareProperties(Hashtable<String, String> properties,
			CommonMBean object) {
		// A null type or id makes Hashtable.put throw NullPointerException, which the deploy
		// methods catch and log.
		properties.put(JMX_PROP_TYPE, object.getType());
		properties.put(JMX_PROP_ID, object.getId());
	}

	protected String mbeanGetDomain() {
		return "de.obvara.license";
	}

	@SuppressWarnings("unchecked")
	public Void perform(IFunctorCall call) throws FunctorException {
		List<License> licenses = LicenseEnvironment.get()
				.getLicensesAuthorizedGlobal();
		for (License license : licenses) {
			deployLicense(license);
		}
		List<ILicenseAccount> accounts = LicenseEnvironment.get()
				.getKnownLicenseAccounts(true);
		for (ILicenseAccount account : accounts) {
			deployLicenseAccount(account);
		}
		return null;
	}

}
