/*
 * Account for one named license property of one product, backed by a LicenseEnvironment. Most
 * queries recompute the governing LicenseProperty, which is the maximum among the authorized
 * licenses or a fallback. Balance, limit, reset time, withdrawal and messages are then handed to
 * that property's unit, which receives this account. The unit's state is kept in a preferences
 * node per product id and property name. It is loaded once, and saving flushes at most about once
 * a minute. An attribute map holds extra per-account data.
 */
package de.obvara.tools.license;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.expression.ExpressionEvaluator;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.TaggedStringEvaluator;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;

import java.time.Instant;
import java.util.List;
import java.util.prefs.BackingStoreException;

final public class LicenseAccount implements ILicenseAccount, IAttributeSupport {

	final private AttributeMap attributes = new AttributeMap();

	final private LicenseProduct product;

	final private String propertyName;
	
	private boolean loaded = false;

	private IPreferences propertyPrefs;

	private IStringEvaluator templateEvaluator;
	
	final private LicenseEnvironment licenseEnvironment;

	protected LicenseAccount(LicenseEnvironment licenseEnvironment,
			LicenseProduct product, String propertyName) {
		this.licenseEnvironment = licenseEnvironment;
		this.product = product;
		this.propertyName = propertyName;
	}
	
	/**
	 * Each resolver is built from the property and license that are current when this is called,
	 * so a cached evaluator keeps those objects.
	 */
	protected MapResolver createExpressionEvaluator() {
		MapResolver resolver = new MapResolver(true);
		resolver.put("account", new LicenseAccountResolver(this));
		resolver.put("property", new LicensePropertyResolver(getLicenseProperty()));
		resolver.put("license", new LicenseResolver(getLicenseProperty().getLicense()));
		// "system.time" (millis) of the default log template; else a system property
		resolver.put("system", (IStringEvaluator) (name, args) -> "time".equals(name) ? System.currentTimeMillis() : System.getProperty(name));
		return resolver;
	}

	protected IStringEvaluator createTemplateEvaluator() {
		return TaggedStringEvaluator.decorate(createExpressionEvaluator(),
				ExpressionEvaluator.get());
	}

	@Override
	final public Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	@Override
	public int getBalance() {
		// The unit computes the balance from this account, so different units can count the same
		// account differently.
		LicensePropertyUnit tempUnit = getLicenseProperty().getUnit();
		return tempUnit.getBalance(this);
	}

	private LicensePropertyUnit getDefaultUnit() {
		return getLicenseEnvironment().getLicenseAccountDefault(getLicenseProduct(), getPropertyName()).getUnit();
	}
	
	protected int getDefaultValue() {
		return getLicenseEnvironment().getLicenseAccountDefault(getLicenseProduct(), getPropertyName()).getValue();
	}

	/**
	 * Return the {@link LicenseEnvironment} used.
	 * 
	 * @return The {@link LicenseEnvironment} used.
	 */
	public LicenseEnvironment getLicenseEnvironment() {
		return licenseEnvironment;
	}

	@Override
	public LicenseProduct getLicenseProduct() {
		return product;
	}

	@Override
	public synchronized LicenseProperty getLicenseProperty() {
		LicenseProperty property = null;
		if (getLicenseProduct() == LicenseProduct.GLOBAL) {
			List<License> licenses = getLicenseEnvironment().getLicensesAuthorizedGlobal();
			property = LicenseTools.getLicensePropertyMax(licenses,
					propertyName);
		} else {
			List<License> licenses = getLicenseEnvironment().getLicensesAuthorized(getLicenseProduct());
			property = LicenseTools.getLicensePropertyMax(licenses,
					propertyName);
		}
		// As a fallback under License.NA, a nonzero environment default such as 5 gives value "5"
		// with the default's unit. Otherwise the value is "0" with the DEFAULT unit. Both
		// fallbacks are non-generic.
		if (property == null) {
			// a default from the environment?
			if (getDefaultValue() != 0) {
				property = LicenseProperty.create(License.NA, propertyName,
						"" + getDefaultValue(), getDefaultUnit(), "", false);
			} else {
				property = LicenseProperty.create(License.NA, propertyName,
						"0", LicensePropertyUnit.DEFAULT, "", false);
			}
		}
		return property;
	}

	@Override
	public EnumLicenseState getLicenseState() {
		LicenseProperty property = getLicenseProperty();
		// A fallback property belongs to License.NA, and getState returns NA for it.
		LicenseProduct product = LicenseEnvironment.get().lookupProduct(property.getLicense().getProductId());
		return property.getLicense().getState(product);
	}

	@Override
	public int getLimit() {
		LicensePropertyUnit tempUnit = getLicenseProperty().getUnit();
		return tempUnit.getLimit(this);
	}

	@Override
	public Instant getNextReset() {
		return getLicenseProperty().getUnit().getNextReset(this);
	}

	public String getLicenseProductId() {
		return getProductId();
	}

	protected String getOption(int index) {
		LicenseProperty tempProperty = getLicenseProperty();
		return tempProperty.getOption(index);
	}

	protected String getOption(String name) {
		LicenseProperty tempProperty = getLicenseProperty();
		return tempProperty.getOption(name);
	}

	public String getProductId() {
		// This comes from the license that supplied the property, not from the product field, so
		// with a fallback it is License.NA's id.
		return getLicenseProperty().getLicense().getProductId();
	}

	/**
	 * Return the property name this account is used for.
	 * 
	 * @return The property name
	 */
	protected String getPropertyName() {
		return propertyName;
	}

	/**
	 * Return the root node for the property definition
	 * 
	 * @return The root node for the property definition
	 */
	protected IPreferences getPropertyPreferences() {
		// The node path is fixed on first use, so a later change of the governing license's
		// product id does not move it.
		if (propertyPrefs == null) {
			IPreferences preferences = PreferencesFactory.get().getMain();
			IPreferences licenseNode = preferences.node(getProductId());
			propertyPrefs = licenseNode.node(getPropertyName());
		}
		return propertyPrefs;
	}

	public IStringEvaluator getTemplateEvaluator() {
		// The evaluator is created on first use and reused afterwards.
		if (templateEvaluator == null) {
			templateEvaluator = createTemplateEvaluator();
		}
		return templateEvaluator;
	}

	protected String getWithdrawMessage(int amount) {
		return getLicenseProperty().getUnit().getWithdrawMessage(this, amount);
	}

	@Override
	public boolean isDefined() {
		return getLicenseProperty().isDefined();
	}

	protected void load(LicensePropertyUnit unit) {
		synchronized (this) {
			// Only the first call loads, even if a later call passes another unit. The flag is set
			// before loading, so a load that throws is not retried.
			if (loaded) {
				return;
			}
			loaded = true;
			unit.load(this, getPropertyPreferences());
		}
	}

	@Override
	final public Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	protected void save(LicensePropertyUnit unit) {
		synchronized (this) {
			long lastSave = LicensePropertyUnit.getLastSave(this);
			long current = System.currentTimeMillis();
			// Every call writes to preferences, but only a flush more than 60000 ms after the last
			// one is recorded. For example, with the last flush at 0, a call at 30000 writes
			// without flushing, and one at 70000 flushes and records 70000.
			if (current - lastSave > 60000) {
				LicensePropertyUnit.setLastSave(this, current);
				unit.save(this, getPropertyPreferences());
				try {
					getPropertyPreferences().flush();
				} catch (BackingStoreException e) {
					// do nothing
				}
			} else {
				unit.save(this, getPropertyPreferences());
			}
		}
	}

	@Override
	final public Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}

	@Override
	public String toString() {
		return "license account on " + getLicenseProperty();
	}

	@Override
	public void withdraw(int count) throws LicenseException {
		// The unit decides whether the withdrawal is allowed and may throw LicenseException.
		LicensePropertyUnit tempUnit = getLicenseProperty().getUnit();
		tempUnit.withdraw(this, count);
	}

}
