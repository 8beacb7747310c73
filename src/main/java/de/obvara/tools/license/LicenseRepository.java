package de.obvara.tools.license;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LicenseRepository implements INotificationSupport {

	private static final ILogger Log = PACKAGE.Log;

	public static final Object ATTR_LICENSES = new Object();

	private final LicenseEnvironment licenseEnvironment;

	private final Map<String, Boolean> authorized = new HashMap<String, Boolean>();

	private boolean initialized = false;

	private final List<License> licenses = new ArrayList<License>();

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	public LicenseRepository(LicenseEnvironment environment) {
		super();
		licenseEnvironment = environment;
	}

	public void addChangeListener(INotificationListener listener) {
		dispatcher.addNotificationListener(AttributeChangedEvent.ID, listener);
	}

	/**
	 * Add a new product {@link License} to this {@link LicenseRepository}.
	 * 
	 * <p>
	 * An update triggers a new authorization check on next query.
	 * 
	 * @param license
	 * @return <code>true</code> iff the license was not yet present and has
	 *         been added
	 * @throws LicenseException
	 */
	public boolean addLicense(License license) throws LicenseException {
		if (!exists(license)) {
			synchronized (this) {
				initialized = false;
				licenses.add(license);
			}
			Log.log(Level.INFO, "license '" + StringTools.safeString(license) //$NON-NLS-1$
					+ "' loaded"); //$NON-NLS-1$
			triggerChanged(LicenseRepository.ATTR_LICENSES, null, license);
			return true;
		}
		return false;
	}

	public void addNotificationListener(EventType eventType,
			INotificationListener notificationListener) {
		dispatcher.addNotificationListener(eventType, notificationListener);
	}

	private final synchronized void checkAuthorization() {
		if (initialized) {
			return;
		}
		LicenseProduct product = getLicenseEnvironment().getLicenseProduct();
		if (product == null) {
			authorized.clear();
		} else {
			initialized = true;
			List<License> licsAuthorized = getLicensesAuthorized(product);
			if (LicenseTools.getLicensePropertyWithValueState(licsAuthorized,
					"id", product.getId()).isAuthorized()) { //$NON-NLS-1$
				authorized.put("", true); //$NON-NLS-1$
			}
			if (LicenseTools.getLicensePropertyWithValueState(licsAuthorized,
					"bundle", "basic").isAuthorized()) { //$NON-NLS-1$ //$NON-NLS-2$
				authorized.put("basic", true); //$NON-NLS-1$
			}
			if (LicenseTools
					.getLicensePropertyWithValueState(licsAuthorized, "bundle", //$NON-NLS-1$
							"professional").isAuthorized()) { //$NON-NLS-1$
				authorized.put("basic", true); //$NON-NLS-1$
				authorized.put("professional", true); //$NON-NLS-1$
			}
		}
	}

	public boolean exists(License license) {
		for (Iterator it = licenses.iterator(); it.hasNext();) {
			License tempLicense = (License) it.next();
			if (tempLicense.equals(license)) {
				return true;
			}
		}
		return false;
	}

	public LicenseEnvironment getLicenseEnvironment() {
		return licenseEnvironment;
	}

	public List<License> getLicenses() {
		return licenses;
	}

	public List<License> getLicensesAuthorized(Object productDef) {
		LicenseProduct product = getLicenseEnvironment()
				.toProduct(productDef);
		if (product == null) {
			return Collections.emptyList();
		}
		List<License> result = new ArrayList<License>();
		for (License license : getLicenses()) {
			if (license.getState(product).isNotAuthorized()) {
				continue;
			}
			result.add(license);
		}
		return result;
	}

	/**
	 * A license is globally authorized for a product iff all of it's license
	 * properties are authorized.
	 * 
	 * <p>
	 * The property objects of the product with the according id are queried for
	 * the restriction and the licenses in this repository are then checked for
	 * authorization.
	 * 
	 * @return The list of all authorized license for a given product globally.
	 */
	public List<License> getLicensesAuthorizedGlobal() {
		List<License> result = new ArrayList<License>();
		for (License license : getLicenses()) {
			LicenseProduct product = getLicenseEnvironment().lookupProduct(
					license.getProductId());
			if (license.getState(product).isNotAuthorized()) {
				continue;
			}
			result.add(license);
		}
		return result;
	}

	public final boolean isAuthorized() {
		checkAuthorization();
		return Boolean.TRUE.equals(authorized.get("")); //$NON-NLS-1$
	}

	/**
	 * 
	 * @param bundle
	 * @return <code>true</code> if the product is authorized for a given bundle
	 */
	public final boolean isAuthorized(String bundle) {
		checkAuthorization();
		return Boolean.TRUE.equals(authorized.get(bundle));
	}

	public void removeChangeListener(INotificationListener listener) {
		dispatcher.removeNotificationListener(AttributeChangedEvent.ID,
				listener);
	}

	public void removeNotificationListener(EventType eventType,
			INotificationListener notificationListener) {
		dispatcher.removeNotificationListener(eventType, notificationListener);
	}

	/**
	 * Reset all authorizations of this {@link LicenseRepository}.
	 */
	public synchronized void reset() {
		initialized = false;
		authorized.clear();
		licenses.clear();
	}

	protected void triggerChanged(Object attribute, Object oldValue,
			Object newValue) {
		AttributeChangedEvent event = new AttributeChangedEvent(this,
				attribute, oldValue, newValue);
		dispatcher.triggerEvent(event);
	}
}
