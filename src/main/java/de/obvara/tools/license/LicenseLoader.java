package de.obvara.tools.license;

import de.obvara.tools.file.FileLoader;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorFactory;
import de.obvara.tools.locator.LocatorWalker;
import de.obvara.tools.locator.SchemeBasedLocatorFactory;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.PostConstruct;

/**
 * Loads license data from a location or a {@link File} path into a
 * {@link LicenseRepository}.
 */
public class LicenseLoader {
	private static ILogger Log = PACKAGE.Log;

	/**
	 * Every file found by the loader goes through basicLoadLocator, so file-based and
	 * location-based loading add licenses the same way.
	 */
	private final FileLoader loader = new FileLoader() {

		@Override
		protected boolean basicLoadFile(File file, boolean readOnly, String path) {
			// packed path is ignored here
			if (file.getName().startsWith(".")) {
				// Files whose name starts with "." are skipped and never parsed as licenses.
				Log.log(Level.DEBUG, "ignore license file '{}'", file); //$NON-NLS-1$
				return true;
			}
			FileLocator locator = new FileLocator(file);
			basicLoadLocator(locator);
			return true;
		}
	};

	/**
	 * The path whose "licenses" directory contains license information. This
	 * path is ignored if a value is assigned to {@link #setLocation(String)}.
	 * Before every usage you should call {@link #install()} for this loader to
	 * initialize.
	 * 
	 */
	private File path;

	/**
	 * A location descriptor for this loader being evaluated by the
	 * {@link SchemeBasedLocatorFactory}. Before every usage you should call
	 * {@link #install()} for this loader to initialize.
	 * 
	 */
	private String location;

	/**
	 * The {@link LicenseRepository} to load the licenses in. By default the
	 * root repository is used.
	 */
	private LicenseRepository licenseRepository;

	/**
	 * The target defaults to the root repository of the environment current at construction; call
	 * setLicenseRepository before install to load elsewhere.
	 */
	public LicenseLoader() {
		this.licenseRepository = LicenseEnvironment.get()
				.getLicenseRepositoryRoot();
	}

	protected void basicLoadLocator(ILocator locator) {
		// A failing locator is logged and skipped, so one bad license does not stop the others.
		// loadLicense throws before anything is added, so no license from that locator reaches the
		// repository.
		try {
			List<License> licenses = LicenseTools.loadLicense(locator);
			licenses.stream().forEach(
					license -> getLicenseRepository().addLicense(license));
			Log.log(Level.INFO, "loaded licenses from '{}'", //$NON-NLS-1$
					locator);
		} catch (LicenseException e) {
			Log.log(Level.SEVERE, "error loading license '" + locator + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @return repository
	 */
	public LicenseRepository getLicenseRepository() {
		return licenseRepository;
	}

	protected FileLoader getLoader() {
		return loader;
	}

	public String getLocation() {
		return location;
	}

	public File getPath() {
		return path;
	}

	/**
	 * Initialize the loader. This is done in the {@link PostConstruct} phase.
	 * 
	 * This method call is required. You have to activate it after all required
	 * preferences have been stored.
	 * 
	 */
	@PostConstruct
	public void install() {
		// A non-empty location wins over path. Path is only used when location is unset or empty.
		if (!StringTools.isEmpty(getLocation())) {
			try {
				Log.log(Level.INFO, "loading licenses from '{}'", //$NON-NLS-1$
						getLocation());
				ILocatorFactory factory = SchemeBasedLocatorFactory
						.createDefault();
				ILocator locator = factory.createLocator(getLocation());
				LocatorWalker walker = new LocatorWalker(locator);
				// Each node the walker visits is loaded on its own, so a parse error in one node
				// does not affect the rest.
				walker.forEach(node -> basicLoadLocator(node.locator));
			} catch (IOException le) {
				Log.log(Level.SEVERE, "error loading license", le); //$NON-NLS-1$
			}
		} else if (getPath() != null) {
			try {
				Log.log(Level.INFO, "loading licenses from '{}', 'licenses' directory", //$NON-NLS-1$
						getPath());
				getLoader().load(getPath(), "licenses", false, false); //$NON-NLS-1$
			} catch (IOException le) {
				Log.log(Level.SEVERE, "error loading license", le); //$NON-NLS-1$
			}
		} else {
			// Having neither a location nor a path is a configuration error and throws. I/O errors
			// above are only logged.
			throw new IllegalArgumentException("no license location defined");
		}
	}

	public void setLicenseRepository(LicenseRepository licenseRepository) {
		this.licenseRepository = licenseRepository;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPath(File path) {
		this.path = path;
	}

}
