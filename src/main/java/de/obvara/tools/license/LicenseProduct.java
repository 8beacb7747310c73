package de.obvara.tools.license;

import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.component.IContextSupport;
import de.obvara.tools.component.IMetaInfoSupport;
import de.obvara.tools.infoset.ElementTools;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;

import javax.annotation.PostConstruct;

/**
 * A product is a symbolic designation for a "concept" of licensing. A license
 * may apply to several product id's and have properties for each product
 * separately. Using different product id's allows to handle licenses seperately
 * for different license scopes (e.g. with/without service subscription).
 * <P>
 * A product works as named resource container, therefore names and version
 * information may be provided.
 * 
 */
public final class LicenseProduct implements IContextSupport,
		IElementConfigurable {
	/**
	 * Fixed ids for the shared NA and GLOBAL instances below.
	 */
	public static final String PRODUCT_ID_NA = "de.obvara.license.unavailable"; //$NON-NLS-1$

	public static final String PRODUCT_ID_GLOBAL = "de.obvara.license.global"; //$NON-NLS-1$

	/**
	 * A dummy product for "non-available" data.
	 */
	public static final LicenseProduct NA = new LicenseProduct(PRODUCT_ID_NA);

	public static final LicenseProduct GLOBAL = new LicenseProduct(
			PRODUCT_ID_GLOBAL);

	/**
	 * Set at most once, see setContext.
	 */
	private Object context;

	/**
	 * <code>true</code> if this product is a "main" packet in a several
	 * dependent products scenario. Only main products are visible to the
	 * outside.
	 */
	private boolean main = false;

	/**
	 * <code>true</code> if this product is free, that is effectively not licensed.
	 */
	private boolean free = false;

	private String id;

	private String name;

	private String version;

	public LicenseProduct() {
		super();
	}

	private LicenseProduct(String id) {
		this();
		this.id = id;
	}

	@Override
	public void configure(IElement element) throws ConfigurationException {
		// A missing "main" element means false. On a product that is already main this throws, see
		// setMain.
		setMain(ElementTools.getBool(element, "main", false)); //$NON-NLS-1$
	}

	public Object getContext() {
		return context;
	}

	public String getId() {
		// When the context offers meta info, id, name and version come from it and values given to
		// the setters are ignored.
		if (context instanceof IMetaInfoSupport) {
			return ((IMetaInfoSupport) context).getMetaInfo("id"); //$NON-NLS-1$
		}
		return id;
	}

	public String getName() {
		if (context instanceof IMetaInfoSupport) {
			return ((IMetaInfoSupport) context).getMetaInfo("name"); //$NON-NLS-1$
		}
		return name;
	}

	public String getVersion() {
		if (context instanceof IMetaInfoSupport) {
			return ((IMetaInfoSupport) context).getMetaInfo("version"); //$NON-NLS-1$
		}
		return version;
	}

	/**
	 * This method call is required. You have to activate it after all required
	 * preferences have been stored.
	 * 
	 */
	@PostConstruct
	public void install() {
		// Registers this product with the current environment. It must run after id and main are
		// configured.
		LicenseEnvironment.get().registerProduct(this);
	}

	public boolean isFree() {
		return free;
	}

	public boolean isMain() {
		return main;
	}

	@Override
	public final void setContext(Object context) {
		// The context can be assigned only once. A second call throws, even with the same object.
		if (this.context != null) {
			throw new LicenseException("license tampering"); //$NON-NLS-1$
		}
		this.context = context;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMain(boolean main) {
		// "main" may go from false to true but never back. Clearing it throws.
		if (this.main && !main) {
			throw new LicenseException("license tampering"); //$NON-NLS-1$
		}
		this.main = main;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "license product " + getId() + ", v." + getVersion(); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
