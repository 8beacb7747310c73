package de.obvara.tools.license;

import de.obvara.tools.lang.LangTools;
import de.obvara.tools.string.StringTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An immutable license property.
 * <p>
 * This is a representation of a single property assignment inside a license. It
 * is just plain data.
 * <p>
 * A property assignment in a license may have a optional option. These options
 * are a String array and can be used to define further license behaviour for
 * subcomponents.
 * 
 */
public final class LicenseProperty {

	/**
	 * The not available license property.
	 */
	public static final LicenseProperty NA = create(License.NA, "na", "0", //$NON-NLS-1$//$NON-NLS-2$
			LicensePropertyUnit.DEFAULT, "", false); //$NON-NLS-1$

	/**
	 * Parses "value[:unit][|options]". For example "5:absolute|onExceeded=fail|log" gives
	 * value/unit "5:absolute" and options "onExceeded=fail|log".
	 */
	public static LicenseProperty create(License license, String name,
			String encodedValueUnitOption, boolean generic)
			throws LicenseException {
		// The limit of 2 splits only at the first "|". Later pipes stay in the options string,
		// which is split again further on.
		String[] splitValueUnitOption = encodedValueUnitOption.split("\\|", 2); //$NON-NLS-1$
		String encodedValueUnit = splitValueUnitOption[0];
		String attrOptions = null;
		if (splitValueUnitOption.length > 1) {
			attrOptions = splitValueUnitOption[1];
		}
		return LicenseProperty.create(license, name, encodedValueUnit,
				attrOptions, generic);
	}

	/**
	 * 
	 * @param options
	 *            optionList String of option declarations separated by "|"
	 * @return the property
	 */
	protected static LicenseProperty create(License license, String name,
			String attrValue, LicensePropertyUnit attrUnit, String options,
			boolean generic) {
		// A null unit is rejected. Null or empty options mean "no options", not an empty array.
		if (attrUnit == null) {
			throw new IllegalArgumentException("unit can not be null"); //$NON-NLS-1$
		}
		String[] attrOptions = null;
		if (!StringTools.isEmpty(options)) {
			attrOptions = options.split("\\|"); //$NON-NLS-1$
		}
		return new LicenseProperty(license, name, attrValue, attrUnit,
				attrOptions, generic);
	}

	/**
	 * 
	 * @param value
	 *            value string
	 * @param options
	 *            optionList String
	 * @return LicenseProperty
	 */
	public static LicenseProperty create(License license, String name,
			String value, String options, boolean generic) {
		String attrValue = null;
		LicensePropertyUnit attrUnit = LicensePropertyUnit.DEFAULT;
		// The unit is split off at the first ":" only if the part before it parses as an int.
		// "abc:def" stays whole as the value with the DEFAULT unit. "5:" also keeps DEFAULT. A
		// number is trimmed, but a non-number value is kept untrimmed. An unknown unit id yields a
		// deny unit rather than an exception.
		String[] splitValueUnit = value.split("\\:", 2); //$NON-NLS-1$
		attrValue = splitValueUnit[0].trim();
		try {
			// hack ... we just test, if there's a number here...
			Integer.parseInt(attrValue);
			// ok, unit is only looked up if anything is present
			if (splitValueUnit.length > 1
					&& !StringTools.isEmpty(splitValueUnit[1])) {
				attrUnit = LicensePropertyUnit.getUnit(splitValueUnit[1]);
			}
		} catch (Exception e) {
			// don't split, value is a non-number string
			attrValue = value;
		}

		return create(license, name, attrValue, attrUnit, options, generic);
	}

	/**
	 * The property name
	 */
	private final String name;

	/**
	 * The property value (see {@link #unit} for interpretation)
	 */
	private final String value;

	/**
	 * List of options assigned this license property.
	 */
	private final String[] options;

	/**
	 * Map containing the options parsed as key/value tuples.
	 */
	private final Map<String, String> optionMap;

	/**
	 * the unit (rendering) of interpreting for this license property
	 */
	private final LicensePropertyUnit unit;

	/**
	 * The license containing this property.
	 */
	private final License license;

	/**
	 * This property is generic if in resolved from a template license.
	 */
	private final boolean generic;

	protected LicenseProperty(License license, String name, String value,
			LicensePropertyUnit unit, String[] options, boolean generic) {
		super();
		this.license = license;
		this.name = name;
		this.value = value;
		this.unit = unit;
		this.options = options;
		if (options != null) {
			optionMap = new HashMap<String, String>();
			for (int i = 0; i < options.length; i++) {
				// Each option is "key=value" or a bare "key". "onExceeded=fail" maps to "fail" and
				// "log" maps to "". If a key repeats, the later option wins.
				String[] split = options[i].split("\\="); //$NON-NLS-1$
				if (split.length == 1) {
					optionMap.put(split[0], ""); //$NON-NLS-1$
				} else {
					optionMap.put(split[0], split[1]);
				}
			}
		} else {
			optionMap = null;
		}
		this.generic = generic;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode use only name, value and unit. Owning license, options and generic
		// are ignored.
		if (!(obj instanceof LicenseProperty)) {
			return false;
		}
		LicenseProperty other = (LicenseProperty) obj;
		return LangTools.equals(this.name, other.name)
				&& LangTools.equals(this.value, other.value)
				&& LangTools.equals(this.unit, other.unit);
	}

	public float getCanonicalValue() {
		// -1 is returned unconverted. Any other value, including the 0 a non-numeric value parses
		// to, passes through the unit.
		if (getUnit() != null && getValueFloat() != -1) {
			return getUnit().getCanonicalValue(getValueFloat());
		} else {
			return getValueFloat();
		}
	}

	/**
	 * @return The license assigning this property
	 */
	public License getLicense() {
		return license;
	}

	/**
	 * @return the property name
	 */
	public String getName() {
		return name;
	}

	public String getNameValueUnitString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getName());
		sb.append("="); //$NON-NLS-1$
		sb.append(getValueUnitString());
		return sb.toString();
	}

	public String getOption(int index) {
		// An out-of-range index returns null rather than throwing.
		if (options == null || index < 0 || index >= options.length) {
			return null;
		} else {
			return options[index];
		}
	}

	public String getOption(String name) {
		if (optionMap == null) {
			return null;
		}
		return optionMap.get(name);
	}

	public int getOptionCount() {
		if (options == null) {
			return 0;
		}
		return options.length;
	}

	public String getOptionsString() {
		StringBuilder sb = new StringBuilder();
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				if (i != 0) {
					sb.append("|"); //$NON-NLS-1$
				}
				sb.append(options[i]);
			}
		}
		return sb.toString();
	}

	public String getQualifiedName() {
		// For example "pages@" followed by the product id of the owning license.
		return getName() + "@" + getLicense().getProductId(); //$NON-NLS-1$
	}

	public LicensePropertyUnit getUnit() {
		return unit;
	}

	/**
	 * @return the property value (to be interpreted according to
	 *         {@link #getUnit()}
	 */
	public String getValue() {
		return value;
	}

	public float getValueFloat() {
		// A non-numeric value reads as 0, so it acts like a zero limit rather than an unlimited
		// one.
		try {
			return Float.parseFloat(getValue());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	public int getValueInt() {
		try {
			// An int parse, so "1.5" gives 0 here but 1.5 from getValueFloat.
			return Integer.parseInt(getValue());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getValueUnitString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getValue());
		// The unit id is written only for non-default units, so "5" and "5:default" both render as
		// "5".
		if (getUnit() != LicensePropertyUnit.DEFAULT) {
			sb.append(":"); //$NON-NLS-1$
			sb.append(getUnit().getId());
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.name, this.value, this.unit);
	}

	/**
	 * @return if this property is a element in a "defined" license
	 */
	public boolean isDefined() {
		return getLicense().isDefined();
	}

	/**
	 * @return true if the property in from a template license
	 */
	public boolean isGeneric() {
		return generic;
	}

	public boolean isUnlimited() {
		// Any negative value, such as -1, means unlimited.
		return getValueFloat() < 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("license '"); //$NON-NLS-1$
		sb.append(license.getProductId());
		sb.append("' property '"); //$NON-NLS-1$
		sb.append(name);
		sb.append("'='"); //$NON-NLS-1$
		sb.append(getValueUnitString());
		sb.append("'"); //$NON-NLS-1$
		return sb.toString();
	}

}
