package de.obvara.tools.license;

import de.obvara.tools.collection.FilterIterator;
import de.obvara.tools.date.DateEnvironment;
import de.obvara.tools.encoding.Base64;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A license for one product.
 * <p>
 * Instances of this class represent a set of license properties.
 * </p>
 */
public final class License {
	
	public static final String PROPERTY_ID = "id";

	private static final IMessageBundle Msg = PACKAGE.Messages;

	private static final ILogger Log = PACKAGE.Log;

	protected static final License NA = new License();
	static {
		NA.setProductId("de.obvara.license.unavailable"); //$NON-NLS-1$
		NA.addProperty(LicenseProperty.NA);
	}

	/**
	 * A license for test use is created.
	 */
    public final static String TYPE_TEST = "test"; //$NON-NLS-1$

	/**
	 * A license for full use is created.
	 */
    public final static String TYPE_FULL = "full"; //$NON-NLS-1$
    
    /**
     * Last authentication was a success.
     */
    final protected static String AUTH_SUCCESS = "success"; //$NON-NLS-1$

    /**
     * No authentication was done so far.
     */
    final protected static String AUTH_NONE = "none"; //$NON-NLS-1$

    /**
     * Last authentication failed.
     */
    final protected static String AUTH_FAILED = "failed"; //$NON-NLS-1$

	/**
	 * Return a date format with all default settings.
	 * 
	 * @return The standard date format.
	 */
	static public final Format getDateFormat() {
		return new LicenseDateFormat();
	}

	/**
	 * Convert the version info string into the major version number.
	 * 
	 * @param versionString
	 * @return The major version (segment) of a version string. -1 if
	 *         unparseable.
	 */
	protected static int getMajorVersion(String versionString) {
		if (versionString == null) {
			return -1;
		}
		String[] segments = versionString.split("\\.", 2);
		try {
			return Integer.parseInt(segments[0]);
		} catch (NumberFormatException e) {
			// no, can not understand
			return -1;
		}
	}

	private static MessageDigest MD;

	private static MessageDigest getMD() throws LicenseException {
		if (MD == null) {
			try {
				MD = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
			} catch (NoSuchAlgorithmException e) {
				throw new LicenseException("message digest unavailable"); //$NON-NLS-1$
			}
		}
		return MD;
	}

	final private static Format DATEFORMAT = getDateFormat();
	
	/**
	 * the license specification version of this license.
	 */ 
	final private int licenseVersion = 0;
	
	/**
	 * A code that identifies the product this license is applicable for.
	 */
	private String productId;

	/**
	 * The products target version for this license.
	 */
	private String productVersion;
	
	/**
	 * The license type. Identifies the license as full or test license.
	 */
	private String type;

	/**
	 * The start of the validity period, if any.
	 */
	private Date validFrom;

	/**
	 * The end of the validity period, if any.
	 */
	private Date validTo;

	/**
	 * A collection of {@link LicenseProperty}s. 
	 */
	final private List<LicenseProperty> properties = new ArrayList<LicenseProperty>();

	/**
	 * A code that identifies the licensee in an encrypted form.
	 */
    private String ownerKey;
	
	/**
	 * The numbers of parallel licenses with this key.
	 */
	private int quantity = 1;
	
	/**
	 * The assigned key code.
	 */
	private byte[] key;

	/**
	 * The last known authentication state
	 */
	private String authentication = null;

	/**
	 * Where the license was loaded from, if loaded.
	 */
	private ILocator locator;

	public License() {
		super();
	}

	protected void addProperty(LicenseProperty property) {
		properties.add(property);
		authentication = null;
	}
	
	protected void authenticate() throws LicenseException {
		byte[] newHash = createHash();
		byte[] currentHash = decryptKey();
		if (!Arrays.equals(currentHash, newHash)) {
			authentication = AUTH_FAILED;
		} else {
			authentication = AUTH_SUCCESS;
		}
		Log.info("{} authentication {}", this, authentication); //$NON-NLS-1$
	}

	protected void basicSetProperty(String name, String value, String options,
			boolean generic) {
		LicenseProperty property = LicenseProperty.create(this, name, value,
				options, generic);
		addProperty(property);
	}
	
    public int compareTo(Object anObject) {
    	License other = (License) anObject;
		if (other.isValidPeriod()) {
			if (!isValidPeriod()) {
				// no valid period, can not compare
				return -1;
			}
		} else {
			if (isValidPeriod()) {
				return 1;
			}
		}
		
		if (other.isTypeFull()) {
			if (getMajorVersion(other.getProductVersion()) > getMajorVersion(this.getProductVersion())) {
				// major version of other is greater
				return -1;
			}
			return 1;
		}
    	return 1;
    }

	public byte[] createHash() throws LicenseException {
		StringBuilder sb = new StringBuilder();
		sb.append(getProductId());
		sb.append(";"); //$NON-NLS-1$
		sb.append(getProductVersion());
		sb.append(";"); //$NON-NLS-1$
		sb.append(getType());
		sb.append(";"); //$NON-NLS-1$
		sb.append(getValidFromString());
		sb.append(";"); //$NON-NLS-1$
		sb.append(getValidToString());
		sb.append(";"); //$NON-NLS-1$
		sb.append(getQuantity());
		sb.append(";"); //$NON-NLS-1$
		sb.append(getOwnerKey());
		sb.append(";"); //$NON-NLS-1$
		for (Iterator<LicenseProperty> it = properties.iterator(); it.hasNext();) {
			LicenseProperty property = (LicenseProperty) it.next();
			if (property.isGeneric()) {
				sb.append(property.getNameValueUnitString());
				sb.append(";"); //$NON-NLS-1$
			}
		}
		return createHash(StringTools.toByteArray(sb.toString()));
	}

	/**
	 * Create the hash value for the byte array
	 * 
	 * @param value
	 * @return The hash value of the parameter byte array.
	 */
	protected synchronized byte[] createHash(byte[] value) throws LicenseException {
		MessageDigest md = getMD();
		md.reset();
		md.update(value);
		return md.digest();
	}

	/**
	 * This method extracts the license key from a cleartext.
	 * <p>
	 * This is the user defined hook allowing specific license implementations.
	 * Typical implementations use some kind of public key encryption to sign
	 * the license.
	 * </p>
	 * 
	 * @return A hash from intern license information.
	 */
	protected byte[] decryptKey() throws LicenseException {
		return LicenseEnvironment.get().decrypt(getKey());
	}

	@Override
	public boolean equals(Object anObject) {
		if (!(anObject instanceof License))
			return false;
		License other = (License) anObject;
		if (!productId.equals(other.productId))
			return false;
		if (!productVersion.equals(other.productVersion))
			return false;
		if (!type.equals(other.type))
			return false;
		if (validFrom == null && other.validFrom != null)
			return false;
		if (validFrom != null && !validFrom.equals(other.validFrom))
			return false;
		if (validTo == null && other.validTo != null)
			return false;
		if (validTo != null && !validTo.equals(other.validTo))
			return false;
		if (quantity != other.quantity)
			return false;
		if (!ownerKey.equals(other.ownerKey))
			return false;
		if (properties.size() != other.properties.size())
			return false;
		for (Iterator<LicenseProperty> it1 = properties.iterator(), it2 = other.properties
				.iterator(); it1.hasNext();) {
			LicenseProperty property1 = (LicenseProperty) it1.next();
			LicenseProperty property2 = (LicenseProperty) it2.next();
			if (!property1.equals(property2))
				return false;
		}
		return true;
	}

	public byte[] getKey() {
		return key;
	}

	public String getKeyString() {
		byte[] keyBase = getKey();
		if (keyBase == null)
			return ""; //$NON-NLS-1$
		return StringTools.toString(Base64.encode(keyBase));
	}

	/**
	 * @return the licenseVersion
	 */
	public int getLicenseVersion() {
		return licenseVersion;
	}

	public ILocator getLocator() {
		return locator;
	}

	public String getOwnerKey() {
		return ownerKey;
	}

	public String getProductId() {
		return productId;
	}
	
	public String getProductVersion() {
		return productVersion;
	}

	public String getProductVersionString() {
		return String.valueOf(productVersion);
	}
	
	public Iterator<LicenseProperty> getProperties() {
		return properties.iterator();
	}

	/**
	 * Create an {@link Iterator} over all saved {@link LicenseProperty}s
	 * matching the {@link String} name.
	 * 
	 * @param name
	 * 
	 * @return An iterator over the matching {@link LicenseProperty}s.
	 */
	public Iterator<LicenseProperty> getProperties(final String name) {
		return new FilterIterator<LicenseProperty>(properties.iterator()) {

			@Override
			protected boolean accept(LicenseProperty object) {
				return object.getName().equals(name);
			}
		};
	}

	public String getPropertiesString() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<LicenseProperty> it = properties.iterator(); it.hasNext();) {
			LicenseProperty property = (LicenseProperty) it.next();
			sb.append(property.getNameValueUnitString());
			String tempOptionString = property.getOptionsString();
			if (!StringTools.isEmpty(tempOptionString)) {
				sb.append("|"); //$NON-NLS-1$
				sb.append(tempOptionString);
			}
			sb.append("; "); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * Lookup the first named property and return it.
	 * 
	 * @return The first property matching the name or <code>null</code> if non
	 *         can be found
	 */
	public LicenseProperty getProperty(String name) {
		Iterator<LicenseProperty> it = getProperties(name);
		if (it.hasNext()) {
			return it.next();
		}
		return null;
	}

	/**
	 * Return the first property of this name as a scalar value
	 * 
	 * @return The first scalar value of the property with this name. Or
	 *         <code>null</code> if no property with this name can be found.
	 */
	public String getPropertyValue(String pName) {
		LicenseProperty property = getProperty(pName);
		if (property == null) {
			return null;
		}
		return property.getValue();
	}

	/**
	 * Collect all the value for all named properties and return as a List.
	 * 
	 * @param pName
	 * @return A list of string values of the properties of this name. This list
	 *         may be empty if no such property can be found.
	 */
	public List<String> getPropertyValues(String pName) {
		List<String> result = new ArrayList<String>();
		for (Iterator<LicenseProperty> it = properties.iterator(); it.hasNext();) {
			LicenseProperty property = (LicenseProperty) it.next();
			if (property.getName().equals(pName)) {
				result.add(property.getValue());
			}
		}
		return result;
	}

	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}

	/**
	 * @return the quantity
	 */
	public String getQuantityString() {
		return String.valueOf(getQuantity());
	}

	/**
	 * Return the state transition for the given product.
	 * 
	 * @param target
	 *            The target {@link LicenseProduct} that is asked about.
	 * @return The {@link EnumLicenseState} of the {@link License} wrt the given
	 *         {@link LicenseProduct}
	 */
	public EnumLicenseState getState(LicenseProduct target) {
		// has anything useful been defined at all
		if (this == NA || target == null
				|| !target.getId().equals(getProductId())) {
			// no, not considered at all
			return EnumLicenseState.NA;
		} else {
			if (!isValidPeriod()) {
				// simply not valid, does not matter which product
				return EnumLicenseState.INVALID;
			}
			// correct period, but is it *this* product?
			EnumLicenseState result = isTypeFull() ? EnumLicenseState.VALID
					: EnumLicenseState.TEST;
			String version = target.getVersion();
			int targetMajor = getMajorVersion(version);
			if (targetMajor == -1) {
				return EnumLicenseState.INVALID;
			}
			int licenseMajor = getMajorVersion(getProductVersion());
			if (targetMajor <= licenseMajor) {
				return result;
			} else {
				return EnumLicenseState.INVALID;
			}
		}
	}

	/**
	 * Return the state description for the given target product.
	 * 
	 * @param license
	 * @return The state description
	 */
	public String getStateString(LicenseProduct license) {
		StringBuilder sb = new StringBuilder();
		if (isTypeTest()) {
			sb.append(Msg.getString("License.InfoTestLicense"));
		} else {
			sb.append(Msg.getString("License.InfoFullLicense"));
		}
		try {
			EnumLicenseState state = getState(license);
			if (state == EnumLicenseState.NA) {
				if (isValidSignature() && license == LicenseProduct.NA) {
					sb.append(", " + Msg.getString("License.InfoNotLoaded"));
				} else {
					sb.append(", " + Msg.getString("License.InfoNotValid"));
				}
			} else if (state == EnumLicenseState.INVALID) {
				if (isValidSignature()) {
					sb.append(", " + Msg.getString("License.InfoNoLongerValid"));
				} else {
					sb.append(", " + Msg.getString("License.InfoNotValid"));
				}
			} else {
				if (getValidTo() != null) {
					sb.append(", " + Msg.getString("License.InfoValidUntil") + " ");
					sb.append(getValidToString());
				} else {
					sb.append(", " + Msg.getString("License.InfoNoTimeLimit"));
				}
			}
		} catch (LicenseException e) {
			sb.append(", " + Msg.getString("License.InfoAuthenticationException"));
		}
		return sb.toString();
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public synchronized String getValidFromString() {
		if (getValidFrom() == null)
			return ""; //$NON-NLS-1$
		return DATEFORMAT.format(getValidFrom());
	}

	public Date getValidTo() {
		return validTo;
	}

	public synchronized String getValidToString() {
		if (getValidTo() == null)
			return ""; //$NON-NLS-1$
		return DATEFORMAT.format(getValidTo());
	}

	@Override
	public int hashCode() {
		return productId.hashCode();
	}

	public boolean isDefined() {
		return this != NA; 
	}

	/**
	 * @return if this is a full license
	 */
	protected boolean isTypeFull() {
		return type != null && type.equals(TYPE_FULL);
	}
	
	/**
	 * @return if this is a test license
	 */
	protected boolean isTypeTest() {
		return type != null && type.equals(TYPE_TEST);
	}
	
	public boolean isValidPeriod() {
		if (!isValidSignature()) {
			// not authenticated, no use to check for other data properties
			return false;
		}
		Date today = DateEnvironment.get().now();
		return (validFrom == null || validFrom.compareTo(today) <= 0)
				&& (validTo == null || validTo.compareTo(today) >= 0);
	}

	public synchronized boolean isValidSignature() {
		try {
			if (authentication == null) {
				authenticate();
			}
			return authentication == AUTH_SUCCESS;
		} catch (LicenseException e) {
			return false;
		}
	}

	public void removeProperty(String name) {
		for (Iterator<LicenseProperty> it = properties.iterator(); it.hasNext();) {
			LicenseProperty property = (LicenseProperty) it.next();
			if (property.getName().equals(name)) {
				it.remove();
			}
		}
		authentication = null;
	}

	/**
	 * Call to reinitialize all caches.
	 */
	public synchronized void reset() {
		authentication = null;
	}

	public void setKey(byte[] key) {
		this.key = key;
		authentication = null;
	}

	public void setKeyString(String keyString) {
		if (keyString == null || keyString.length() == 0) {
			setKey(null);
			return;
		} else {
			try {
				setKey(Base64.decode(keyString));
			} catch (IOException e) {
				Log.log(Level.WARN, "can not decode license key"); //$NON-NLS-1$
				return;
			}
		}
	}

	public void setLocator(ILocator locator) {
		this.locator = locator;
	}

	public void setOwnerKey(String key) {
		ownerKey = null == key ? "" : key; //$NON-NLS-1$
		authentication = null;
	}

	public void setProductId(String productId) {
		this.productId = productId;
		basicSetProperty("id", productId, null, false); //$NON-NLS-1$
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
		authentication = null;
	}
	
	/**
	 * Append a new generic property with name and value.
	 */
	public void setProperty(String name, String value) {
		LicenseProperty property = LicenseProperty.create(this, name, value, true);
		addProperty(property);
	}

	public void setProperty(String symbol, String value, String options) {
		basicSetProperty(symbol, value, options, true);
	}

	/**
	 * @param pQuantity
	 *            the quantity to set
	 */
	public void setQuantity(int pQuantity) {
		if (pQuantity < 1) {
			pQuantity = 1;
		}
		this.quantity = pQuantity;
		authentication = null;
	}

	/**
	 * @param quantityString
	 *            the quantity to set
	 */
	public void setQuantityString(String quantityString) {
		try {
			setQuantity(Integer.parseInt(quantityString));
		} catch (NumberFormatException e) {
			setQuantity(1);
		}
	}
	
	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
		authentication = null;
	}

	/**
	 * @param pValidFrom
	 */
	public void setValidFrom(Date pValidFrom) {
		if (pValidFrom == null) {
			validFrom = null;
		} else {
			validFrom = (Date) pValidFrom.clone();
			validFrom.setHours(0);
			validFrom.setMinutes(0);
			validFrom.setSeconds(0);
		}
		authentication = null;
	}

	public synchronized void setValidFromString(String dateString)
			throws ParseException {
		if (dateString == null || dateString.length() == 0) {
			return;
		} else {
			setValidFrom((Date) DATEFORMAT.parseObject(dateString));
		}
	}

	public void setValidTo(Date pValidTo) {
		if (pValidTo == null) {
			validTo = null;
		} else {
			validTo = (Date) pValidTo.clone();
			validTo.setHours(23);
			validTo.setMinutes(59);
			validTo.setSeconds(59);
		}
		authentication = null;
	}

	public synchronized void setValidToString(String dateString)
			throws ParseException {
		if (dateString == null || dateString.length() == 0) {
			return;
		} else {
			setValidTo((Date) DATEFORMAT.parseObject(dateString));
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getProductId());
		sb.append("; "); //$NON-NLS-1$
		sb.append(getProductVersionString());
		sb.append("; "); //$NON-NLS-1$
		sb.append(getOwnerKey());
		sb.append("; "); //$NON-NLS-1$
		sb.append(getValidFromString());
		sb.append("; "); //$NON-NLS-1$
		sb.append(getValidToString());
		sb.append("; "); //$NON-NLS-1$
		sb.append(getPropertiesString());
		return sb.toString();
	}

}
