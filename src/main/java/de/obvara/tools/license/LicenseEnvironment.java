/*
 * Holds the one process-wide license state: registered products, a shared root license repository
 * plus a per-thread stack of extra repositories, cached license accounts and their defaults, and
 * the certificate key used to decrypt license data. Queries first resolve a product, given either
 * as a LicenseProduct or as its id string, then gather licenses from the calling thread's attached
 * repositories followed by the root repository, and hand them to LicenseTools for filtering and
 * evaluation. Imported licenses are added to the root repository and copied into an import
 * directory chosen on first use. Automation runs are tracked by opaque handles and charge a global
 * account when started.
 */
package de.obvara.tools.license;

import de.obvara.tools.component.SingletonClass;
import de.obvara.tools.concurrent.ForwardedThreadLocal;
import de.obvara.tools.environment.file.FileEnvironment;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.locator.ClassLoaderResourceLocator;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorTools;
import de.obvara.tools.presentation.PresentationAdapter;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Static initializers run in textual order, so ACTIVE is built before Log and
 * KnownLicenseAccountDefinitions are set; the constructor must not touch those static fields.
 */
@SingletonClass
public final class LicenseEnvironment {

	/**
	 * Wraps an account with a display label and forwards every ILicenseAccount call to the wrapped
	 * account, so getKnownLicenseAccounts can return labelled views over the cached accounts.
	 */
	private static class LicenseAccountAdapter extends PresentationAdapter implements ILicenseAccount {

		public LicenseAccountAdapter(ILicenseAccount licenseAccount, String label) {
			super(licenseAccount, label);
		}

		@Override
		public int getBalance() {
			return getLicenseAccount().getBalance();
		}

		/**
		 * Casts getObject() back to ILicenseAccount; every forwarding method below goes through
		 * this.
		 */
		protected ILicenseAccount getLicenseAccount() {
			return (ILicenseAccount) getObject();
		}

		@Override
		public LicenseProduct getLicenseProduct() {
			return getLicenseAccount().getLicenseProduct();
		}

		@Override
		public LicenseProperty getLicenseProperty() {
			return getLicenseAccount().getLicenseProperty();
		}

		@Override
		public EnumLicenseState getLicenseState() {
			return getLicenseAccount().getLicenseState();
		}

		@Override
		public int getLimit() {
			return getLicenseAccount().getLimit();
		}

		@Override
		public Instant getNextReset() {
			return getLicenseAccount().getNextReset();
		}

		@Override
		public boolean isDefined() {
			return getLicenseAccount().isDefined();
		}

		@Override
		public void withdraw(int amount) throws LicenseException {
			getLicenseAccount().withdraw(amount);
		}

	}

	/**
	 * Immutable triple naming one known account: a product (LicenseProduct or id string, later
	 * resolved by toProduct), the property name and a localized label.
	 */
	private static class LicenseAccountDefinition {

		private String label;

		private Object productOrId;

		private String propertyName;

		public LicenseAccountDefinition(Object productOrId, String propertyName, String label) {
			super();
			this.productOrId = productOrId;
			this.propertyName = propertyName;
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		public Object getProductOrId() {
			return productOrId;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private static final LicenseEnvironment ACTIVE = new LicenseEnvironment();

	public static final String LICPROP_BUNDLE = "bundle"; //$NON-NLS-1$

	public static LicenseEnvironment get() {
		return ACTIVE;
	}

	private ILocator publicKeyLocator;

	private PublicKey publicKey;

	public static final String LICPROPVALUE_BACKSTAGE = "backstage"; //$NON-NLS-1$

	public static final String LICPROPVALUE_BASIC = "basic"; //$NON-NLS-1$

	public static final String LICPROPVALUE_TRUE = "true"; //$NON-NLS-1$

	public static final String LICPROPVALUE_PROFESSIONAL = "professional"; //$NON-NLS-1$

	private static ILogger Log = PACKAGE.Log;

	public static final int DEFAULTPERMINUTE = 10;

	/**
	 * Cached accounts keyed by product.toString() + ":" + property, guarded by synchronizing on
	 * this map.
	 */
	private final Map<String, LicenseAccount> licenseAccounts = new HashMap<>();

	/**
	 * Per-key default settings, using the same key format as licenseAccounts.
	 */
	private final Map<String, LicenseAccountDefault> licenseAccountDefaults = new HashMap<>();

	/**
	 * Cached main product found by getLicenseProduct; reset clears it together with products.
	 */
	private LicenseProduct product;

	/**
	 * Registered products, unique by id; also serves as the lock for product and for lookups.
	 */
	private final List<LicenseProduct> products = new ArrayList<LicenseProduct>();

	/**
	 * Lazily chosen by getLicenseImportDir; stays null if neither candidate directory is writable.
	 */
	private File licenseImportDir;

	/**
	 * Per-thread stack of repositories pushed by attachLicenseRepository; the root repository is
	 * never on it.
	 */
	private final ThreadLocal<Deque<LicenseRepository>> repositories = new ForwardedThreadLocal<Deque<LicenseRepository>>() {
		@Override
		protected Deque<LicenseRepository> initialValue() {
			return new ArrayDeque<>();
		}

		// A thread that derives its value from a parent starts with its own empty stack instead of
		// sharing or copying the parent's repositories.
		@Override
		protected Deque<LicenseRepository> childValue(Deque<LicenseRepository> parentValue) {
			return initialValue();
		}
	};

	/**
	 * Shared by all threads; consulted after the thread's own stack in every lookup.
	 */
	private final LicenseRepository licenseRepositoryRoot = new LicenseRepository(this);

	/**
	 * Non-empty while at least one automation run started by startAutomation has not been stopped.
	 */
	private final List<Object> automationHandles = new ArrayList<>();

	/**
	 * Sets the locator once here; any later setPublicKeyLocator call then throws because the field
	 * is already non-null.
	 */
	private LicenseEnvironment() {
		setPublicKeyLocator(new ClassLoaderResourceLocator(getClass().getClassLoader(), "certs/license.cert")); //$NON-NLS-1$
	}

	/**
	 * Must be paired with detachLicenseRepository on the same thread, since the stack lives per
	 * thread; the last attached repository becomes the active one.
	 */
	public void attachLicenseRepository(LicenseRepository repo) {
		Deque<LicenseRepository> stack = repositories.get();
		stack.push(repo);
	}

	/**
	 * Tries the base directory first and falls back to the profile directory; each candidate is
	 * proved writable by creating and deleting a temporary file, and null is returned when both
	 * fail.
	 */
	protected File createLicenseImportDirectory() {
		File globalDir = null;
		File localDir = null;
		try {
			globalDir = new File(FileEnvironment.get().getBaseDir(), "licenses"); //$NON-NLS-1$
			FileTools.mkdirs(globalDir);
			File testFile = File.createTempFile("test", ".test", globalDir); //$NON-NLS-1$ //$NON-NLS-2$
			testFile.delete();
			return globalDir;
		} catch (Exception ioe) {
			localDir = new File(FileEnvironment.get().getProfileDir(), "licenses"); //$NON-NLS-1$
			try {
				FileTools.mkdirs(localDir);
				File testFile = File.createTempFile("test", ".test", localDir); //$NON-NLS-1$ //$NON-NLS-2$
				testFile.delete();
				Log.log(Level.WARN, "can't write to license directory '" + globalDir + "', switch to local directory '"
						+ localDir + "'");
				return localDir;
			} catch (IOException e) {
				Log.log(Level.WARN, "can't write to license directories '" + globalDir + "' or '" + localDir + "'");
				return null;
			}
		}
	}

	public LicenseRepository createLicenseRepository() {
		return new LicenseRepository(this);
	}

	protected byte[] decrypt(byte[] key) {
		return LicenseTools.decrypt(key, getPublicKey());
	}

	/**
	 * Clears the root repository, then removes the contents of both candidate license directories;
	 * without a FileEnvironment only the repository is cleared.
	 */
	public void delete() {
		getLicenseRepositoryRoot().reset();
		// delete from the initial license import dir
		if (FileEnvironment.get() == null) {
			return;
		}
		File dir = new File(FileEnvironment.get().getBaseDir(), "licenses"); //$NON-NLS-1$
		FileTools.deleteRecursivly(dir, false);
		dir = new File(FileEnvironment.get().getProfileDir(), "licenses"); //$NON-NLS-1$
		FileTools.deleteRecursivly(dir, false);
	}

	/**
	 * Popping an empty stack throws NoSuchElementException, so callers must have attached first on
	 * this thread.
	 */
	public void detachLicenseRepository() {
		Deque<LicenseRepository> stack = repositories.get();
		stack.pop();
	}

	/**
	 * Builds a fresh adapter per known definition on every call; the underlying accounts come from
	 * the cache, so repeated calls share account state. With filterDefined only accounts reporting
	 * isDefined() remain.
	 */
	public List<ILicenseAccount> getKnownLicenseAccounts(boolean filterDefined) {
		Stream<ILicenseAccount> stream = KnownLicenseAccountDefinitions.stream().map(knownLicenseAccount -> {
			ILicenseAccount licenseAccount = getLicenseAccount(knownLicenseAccount.getProductOrId(),
					knownLicenseAccount.getPropertyName());
			return new LicenseAccountAdapter(licenseAccount, knownLicenseAccount.getLabel());
		});
		if (filterDefined) {
			stream = stream.filter(licenseAccount -> licenseAccount.isDefined());
		}
		return stream.collect(Collectors.toList());
	}

	/**
	 * Returns the cached account for the product and property, creating it on first request.
	 * Unknown id strings resolve to LicenseProduct.NA and still get an account; only values that
	 * are neither product nor string, or an empty id, throw.
	 */
	public ILicenseAccount getLicenseAccount(Object productDef, String property) {
		LicenseProduct product = toProduct(productDef);
		if (product == null) {
			throw new IllegalArgumentException("product may not be null");
		}
		// For a product whose toString() is "P" and property "account_sign", the key is
		// "P:account_sign".
		String key = product.toString() + ":" + property; //$NON-NLS-1$
		synchronized (licenseAccounts) {
			LicenseAccount account = licenseAccounts.get(key);
			if (account == null) {
				account = new LicenseAccount(this, product, property);
				licenseAccounts.put(key, account);
			}
			return account;
		}
	}

	/**
	 * Same resolution and key as getLicenseAccount, returning a mutable default object that is
	 * created empty on first request.
	 */
	public LicenseAccountDefault getLicenseAccountDefault(Object productDef, String property) {
		LicenseProduct product = toProduct(productDef);
		if (product == null) {
			throw new IllegalArgumentException("product may not be null");
		}
		String key = product.toString() + ":" + property; //$NON-NLS-1$
		LicenseAccountDefault defaultValue = licenseAccountDefaults.get(key);
		if (defaultValue == null) {
			defaultValue = new LicenseAccountDefault();
			licenseAccountDefaults.put(key, defaultValue);
		}
		return defaultValue;
	}

	public ILicenseAccount getLicenseAccountGlobal(String property) {
		return getLicenseAccount(LicenseProduct.GLOBAL, property);
	}

	public LicenseAccountDefault getLicenseAccountGlobalDefault(String property) {
		return getLicenseAccountDefault(LicenseProduct.GLOBAL, property);
	}

	/**
	 * First call picks the directory; a null result is not cached, so later calls try again.
	 */
	public File getLicenseImportDir() {
		if (licenseImportDir == null) {
			licenseImportDir = createLicenseImportDirectory();
		}
		return licenseImportDir;
	}

	/**
	 * Scans for the product flagged as main and caches it; more than one main product throws. When
	 * none is main, null is returned and the scan repeats on the next call.
	 */
	public LicenseProduct getLicenseProduct() {
		synchronized (products) {
			if (product == null) {
				for (LicenseProduct tempProduct : products) {
					if (tempProduct.isMain()) {
						if (product != null) {
							throw new LicenseException("illegal license definition");
						}
						product = tempProduct;
					}
				}
			}
			return product;
		}
	}

	public List<LicenseProduct> getLicenseProducts() {
		synchronized (products) {
			return new ArrayList<LicenseProduct>(products);
		}
	}

	/**
	 * Checks all visible licenses, not only authorized ones, for a property "id" whose value is
	 * the product's id; an unresolvable product yields NA.
	 */
	public EnumLicenseState getLicenseProductState(Object productDef) {
		LicenseProduct product = toProduct(productDef);
		if (product == null) {
			return EnumLicenseState.NA;
		}
		List<License> licenses = getLicenses();
		return LicenseTools.getLicensePropertyWithValueState(licenses, "id", product.getId()); //$NON-NLS-1$
	}

	/**
	 * Only licenses for this product whose state is not "not authorized" feed the property lookup;
	 * empty list for an unresolvable product.
	 */
	public List<LicenseProperty> getLicenseProperties(Object productDef, String propertyName) {
		LicenseProduct product = toProduct(productDef);
		if (product == null) {
			return Collections.emptyList();
		}
		List<License> licenses = getLicensesAuthorized(product);
		return LicenseTools.getLicenseProperties(licenses, propertyName);
	}

	public List<LicenseProperty> getLicensePropertiesGlobal(String propertyName) {
		List<License> licenses = getLicensesAuthorizedGlobal();
		return LicenseTools.getLicenseProperties(licenses, propertyName);
	}

	public LicenseProperty getLicensePropertyMax(Object productDef, String propertyName) {
		LicenseProduct product = toProduct(productDef);
		if (product == null) {
			return null;
		}
		List<License> licenses = getLicensesAuthorized(product);
		return LicenseTools.getLicensePropertyMax(licenses, propertyName);
	}

	public LicenseProperty getLicensePropertyMaxGlobal(String propertyName) {
		List<License> licenses = getLicensesAuthorizedGlobal();
		return LicenseTools.getLicensePropertyMax(licenses, propertyName);
	}

	public EnumLicenseState getLicensePropertyWithValueState(Object productDef, String property, String value) {
		LicenseProduct product = toProduct(productDef);
		if (product == null) {
			return EnumLicenseState.NA;
		}
		List<License> licenses = getLicensesAuthorized(product);
		return LicenseTools.getLicensePropertyWithValueState(licenses, property, value);
	}

	/**
	 * Unlike the per-product variant, this evaluates every visible license without the
	 * authorization filter.
	 */
	public EnumLicenseState getLicensePropertyWithValueStateGlobal(String property, String value) {
		List<License> licenses = getLicenses();
		return LicenseTools.getLicensePropertyWithValueState(licenses, property, value);
	}

	/**
	 * Top of this thread's stack, or the root repository when nothing is attached.
	 */
	public LicenseRepository getLicenseRepositoryActive() {
		Deque<LicenseRepository> stack = repositories.get();
		LicenseRepository object = stack.peek();
		return (object == null) ? getLicenseRepositoryRoot() : object;
	}

	public LicenseRepository getLicenseRepositoryRoot() {
		return licenseRepositoryRoot;
	}

	/**
	 * Order is this thread's stack from most recently attached down, then root; after attaching A
	 * then B the result holds B's, A's, then root's licenses.
	 */
	public List<License> getLicenses() {
		List<License> result = new ArrayList<License>();
		Deque<LicenseRepository> stack = repositories.get();
		for (LicenseRepository repo : stack) {
			result.addAll(repo.getLicenses());
		}
		result.addAll(getLicenseRepositoryRoot().getLicenses());
		return result;
	}

	/**
	 * A license counts only when its product id equals the resolved product's id and its state for
	 * that product is not "not authorized".
	 */
	public List<License> getLicensesAuthorized(Object productDef) {
		LicenseProduct product = toProduct(productDef);
		if (product == null) {
			return Collections.EMPTY_LIST;
		}
		List<License> licenses = getLicenses();
		List<License> result = new ArrayList<License>();
		String productId = product.getId();
		for (License license : licenses) {
			if (!productId.equals(license.getProductId())) {
				continue;
			}
			if (!license.getState(product).isNotAuthorized()) {
				result.add(license);
			}
		}
		return result;
	}

	public List<License> getLicensesAuthorizedGlobal() {
		List<License> licenses = getLicenses();
		List<License> result = new ArrayList<License>();
		for (License license : licenses) {
			// Each license is judged against the product its own id resolves to, which is NA for
			// ids not registered.
			LicenseProduct product = lookupProduct(license.getProductId());
			if (!license.getState(product).isNotAuthorized()) {
				result.add(license);
			}
		}
		return result;
	}

	/**
	 * Loaded once from the locator and reused; a failure throws and leaves the field null, so the
	 * next call retries.
	 */
	private PublicKey getPublicKey() throws LicenseException {
		if (publicKey == null) {
			publicKey = readPublicKey();
		}
		return publicKey;
	}

	public ILocator getPublicKeyLocator() {
		return publicKeyLocator;
	}

	/**
	 * Licenses accepted by the root repository stay active even when nothing is persisted; the
	 * file copy happens only if at least one was newly added.
	 */
	public void importLicense(ILocator locator) throws LicenseException {
		List<License> licenses = LicenseTools.loadLicense(locator);
		// addLicense runs as a side effect inside the filter, so every loaded license is offered
		// to the root repository before counting.
		long count = licenses.stream().filter(license -> getLicenseRepositoryRoot().addLicense(license)).count();
		if (count == 0) {
			return;
		}
		File dir = getLicenseImportDir();
		if (dir == null) {
			throw new LicenseException("missing license import directory");
		}
		try {
			String basename = LocatorTools.getBaseName(locator);
			String extension = LocatorTools.getExtension(locator);
			// createTempFile makes a unique name from the basename, an underscore and a random
			// part, so repeated imports of the same file never overwrite each other.
			File newLicenseFile = File.createTempFile(basename + "_", extension, dir); //$NON-NLS-1$
			LocatorTools.copy(locator, new FileLocator(newLicenseFile));
		} catch (IOException e) {
			throw new LicenseException("can not import license '" + locator.getPath() + "'", e);
		}
	}

	/**
	 * True as soon as any attached repository or the root repository reports authorization;
	 * isAuthorizedBasic and isAuthorizedProfessional apply the same order with a level value.
	 */
	public final boolean isAuthorized() {
		Deque<LicenseRepository> stack = repositories.get();
		for (LicenseRepository repo : stack) {
			if (repo.isAuthorized()) {
				return true;
			}
		}
		return getLicenseRepositoryRoot().isAuthorized();
	}

	/**
	 * Outside automation this always passes; during automation the professional level is required.
	 */
	public boolean isAuthorizedAutomation() {
		if (!isAutomation()) {
			return true;
		}
		return isAuthorizedProfessional();
	}

	public final boolean isAuthorizedBasic() {
		Deque<LicenseRepository> stack = repositories.get();
		for (LicenseRepository repo : stack) {
			if (repo.isAuthorized(LICPROPVALUE_BASIC)) {
				return true;
			}
		}
		return getLicenseRepositoryRoot().isAuthorized(LICPROPVALUE_BASIC);
	}

	/**
	 * A feature is on when the global license property named by the feature has the value "true"
	 * in an authorized state.
	 */
	public final boolean isAuthorizedFeature(String feature) {
		return getLicensePropertyWithValueStateGlobal(feature, LICPROPVALUE_TRUE).isAuthorized();
	}

	public final boolean isAuthorizedProfessional() {
		Deque<LicenseRepository> stack = repositories.get();
		for (LicenseRepository repo : stack) {
			if (repo.isAuthorized(LICPROPVALUE_PROFESSIONAL)) {
				return true;
			}
		}
		return getLicenseRepositoryRoot().isAuthorized(LICPROPVALUE_PROFESSIONAL);
	}

	public boolean isAutomation() {
		List<Object> handles = automationHandles;
		return handles.size() > 0;
	}

	/**
	 * Returns null for a null or empty id and LicenseProduct.NA for an id not registered, so
	 * callers can tell "no id" from "unknown id".
	 */
	public LicenseProduct lookupProduct(String productId) {
		if (StringTools.isEmpty(productId)) {
			return null;
		}
		synchronized (products) {
			for (LicenseProduct product : products) {
				if (product.getId().equals(productId)) {
					return product;
				}
			}
			return LicenseProduct.NA;
		}
	}

	/**
	 * Parses an X.509 certificate from the locator and returns its public key; the stream is
	 * closed in every case.
	 */
	private PublicKey readPublicKey() throws LicenseException {
		InputStream cis = null;
		java.security.cert.Certificate certificate = null;
		try {
			cis = getPublicKeyLocator().getInputStream();
			CertificateFactory cf = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
			certificate = cf.generateCertificate(cis);
			return ((X509Certificate) certificate).getPublicKey();
		} catch (FileNotFoundException e) {
			throw new LicenseException("certificate not found"); //$NON-NLS-1$
		} catch (CertificateException e) {
			throw new LicenseException("wrong format of certificate: " + e.getMessage()); //$NON-NLS-1$
		} catch (IOException e) {
			throw new LicenseException("certificate: " + e.getMessage()); //$NON-NLS-1$
		} finally {
			StreamTools.close(cis);
		}
	}

	/**
	 * Products are unique by id. A second product with the same id is logged and ignored.
	 * 
	 * @return the product registered under the id
	 */
	public LicenseProduct registerProduct(LicenseProduct product) {
		// lookupProduct locks products again; this works because Java monitors are reentrant, and
		// holding the lock makes the check and add atomic.
		synchronized (products) {
			LicenseProduct tmpProduct = lookupProduct(product.getId());
			if (tmpProduct == LicenseProduct.NA) {
				Log.info("register license product {}, version {}", product.getId(), product.getVersion());
				products.add(product);
				return product;
			} else {
				Log.warn("register license product {}, version {} failed, already registered", product.getId(),
						product.getVersion());
				return tmpProduct;
			}
		}
	}

	/**
	 * Only the calling thread's repository stack is dropped; stacks of other threads remain.
	 */
	public void reset() {
		repositories.remove();
		licenseRepositoryRoot.reset();
		synchronized (products) {
			product = null;
			products.clear();
		}
		synchronized (licenseAccounts) {
			licenseAccounts.clear();
			licenseAccountDefaults.clear();
		}
	}

	public void setLicenseImportDir(File importLicenseDir) {
		this.licenseImportDir = importLicenseDir;
	}

	/**
	 * The constructor already assigns a locator, so every call after construction throws.
	 */
	public void setPublicKeyLocator(ILocator publicKeyLocator) {
		if (this.publicKeyLocator != null) {
			throw new LicenseException("license tampering");
		}
		this.publicKeyLocator = publicKeyLocator;
	}

	/**
	 * Registers a handle, sets the global default for the property to ten per minute, and
	 * withdraws one unit from the global account; LicenseException from the withdrawal reaches the
	 * caller.
	 */
	public Object startAutomation(String property) throws LicenseException {
		Object handle = new Object();
		automationHandles.add(handle);
		getLicenseAccountGlobalDefault(property).setValueUnit(DEFAULTPERMINUTE, LicensePropertyUnit.PER_MINUTE);
		withdraw(property, 1);
		return handle;
	}

	/**
	 * Removes by equality, so only the exact handle returned by startAutomation stops a run; null
	 * or an already removed handle returns false.
	 */
	public boolean stopAutomation(Object handle) {
		if (handle == null) {
			return false;
		}
		return automationHandles.remove(handle);
	}

	/**
	 * Strings go through lookupProduct, so an empty string gives null and an unknown id gives NA;
	 * any other type gives null.
	 */
	public LicenseProduct toProduct(Object value) {
		if (value instanceof LicenseProduct) {
			return (LicenseProduct) value;
		}
		if (value instanceof String) {
			return lookupProduct((String) value);
		}
		return null;
	}

	public void unregisterProduct(LicenseProduct product) {
		synchronized (products) {
			products.remove(product);
		}
	}

	/**
	 * Charges the global account for the property; the account decides whether the amount is
	 * allowed.
	 */
	public void withdraw(String property, int amount) throws LicenseException {
		ILicenseAccount account = getLicenseAccountGlobal(property);
		account.withdraw(amount);
	}

	/**
	 * Entries given as id strings resolve through lookupProduct on each use, so an unregistered id
	 * maps to NA instead of failing in getLicenseAccount.
	 */
	private static final List<LicenseAccountDefinition> KnownLicenseAccountDefinitions = Arrays
			.asList(
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_decrypt",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_decrypt")), //$NON-NLS-1$
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_sign",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_sign")), //$NON-NLS-1$
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_embed",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_embed")), //$NON-NLS-1$
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_validate",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_validate")), //$NON-NLS-1$
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_automation_api",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_automation_api")), //$NON-NLS-1$
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_automation_batch",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_automation_batch")), //$NON-NLS-1$
					new LicenseAccountDefinition("de.obvara.security.device.ais", "de.obvara.security.app.sign.account",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.ais_sign")), //$NON-NLS-1$
					new LicenseAccountDefinition("de.obvara.security.device.keystore", "de.obvara.security.app.sign.account",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.keystore_sign")), //$NON-NLS-1$
					new LicenseAccountDefinition("de.obvara.security.device.multisign", "de.obvara.security.app.sign.account",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.multisign_sign")), //$NON-NLS-1$
					new LicenseAccountDefinition("de.obvara.security.device.pool", "de.obvara.security.app.sign.account",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.pool_sign")), //$NON-NLS-1$
					new LicenseAccountDefinition("de.obvara.security.device.remotepkcs7", "de.obvara.security.app.sign.account",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.remotepkcs7_sign")), //$NON-NLS-1$
					new LicenseAccountDefinition("de.obvara.security.device.smartcard", "de.obvara.security.app.sign.account",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.smartcard_sign")), //$NON-NLS-1$
					new LicenseAccountDefinition("de.obvara.security.device.common", "de.obvara.security.app.sign.account",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.common_sign")), //$NON-NLS-1$
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_pdfa_convert",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_pdfa_convert")), //$NON-NLS-1$
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_pdfa_validate",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_pdfa_validate")), //$NON-NLS-1$
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_zugferd_convert",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_zugferd_convert")), //$NON-NLS-1$
					new LicenseAccountDefinition(LicenseProduct.GLOBAL, "account_zugferd_validate",
							PACKAGE.Messages.getString("LicenseEnvironment.knownLicenseAccount.global_zugferd_validate"))); //$NON-NLS-1$
}
