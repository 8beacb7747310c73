/*
 * On every context refresh, reads the license state from LicenseEnvironment.get() and throws a
 * LicenseException from the listener whenever the current product is not authorized.
 */
package de.obvara.spring.license;

import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.license.LicenseException;
import de.obvara.tools.license.LicenseProduct;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Check if the current product is authorized. If not, stop the spring context.
 * 
 */
public class LicenseCheckListener implements
		ApplicationListener<ContextRefreshedEvent> {

	private final ILogger logger = LogTools.getLogger(getClass());

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// An authorized product returns at once; only the unauthorized path logs and throws.
		if (LicenseEnvironment.get().isAuthorized()) {
			return;
		}
		LicenseProduct licenseProduct = LicenseEnvironment.get().getLicenseProduct();
		// A missing product gets its own message and is never logged, since there is nothing to
		// name.
		if (licenseProduct == null) {
			throw new LicenseException("no main license product registered");
		}
		logger.severe("{} not authorized", licenseProduct);
		throw new LicenseException("missing or invalid license");
	}

}
