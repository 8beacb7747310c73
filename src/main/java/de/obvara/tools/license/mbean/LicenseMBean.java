/*
 * Exposes one License as a JMX bean through string getters that read the wrapped license on each
 * call, while getType and getId supply the values the deployer puts into the bean's object name.
 */
package de.obvara.tools.license.mbean;

import de.obvara.tools.license.License;
import de.obvara.tools.license.LicenseProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LicenseMBean extends CommonMBean implements LicenseMBeanMBean {
	/**
	 * Shared by all instances; each new bean takes the current value as its id and then increments
	 * it, so the first bean gets 0.
	 */
	private static int COUNTER = 0;

	private final int id = COUNTER++;
	private final License license;

	public LicenseMBean(License license) {
		super();
		this.license = license;
	}

	public String getId() {
		// Beans for the same product still get distinct ids, e.g. product "abc" with counter
		// values 0 and 1 gives "abc-0" and "abc-1".
		return license.getProductId() + "-" + id;
	}

	public String getKey() {
		return license.getKeyString();
	}

	public String getOwner() {
		return license.getOwnerKey();
	}

	public String getProductId() {
		return license.getProductId();
	}

	public String getProductVersion() {
		return license.getProductVersion();
	}

	public String[] getProperties() {
		Iterator<LicenseProperty> itLic = license.getProperties();
		List<String> strings = new ArrayList<String>();
		while (itLic.hasNext()) {
			LicenseProperty property = (LicenseProperty) itLic.next();
			String string = property.toString();
			strings.add(string);
		}
		return strings.toArray(new String[strings.size()]);
	}

	@Override
	public String getType() {
		return "License";
	}

	public String getValidFrom() {
		return license.getValidFromString();
	}

	public String getValidTo() {
		return license.getValidToString();
	}
}
