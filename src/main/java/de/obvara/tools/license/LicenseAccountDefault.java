package de.obvara.tools.license;

public class LicenseAccountDefault {

	private LicensePropertyUnit unit = null;

	private int value = 0;

	public LicenseAccountDefault() {
		super();
	}

	public LicensePropertyUnit getUnit() {
		return unit;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Set the unit
	 * 
	 * @param unit
	 *            The unit to set.
	 */
	public void setUnit(LicensePropertyUnit unit) {
		if (unit == null) {
			throw new IllegalArgumentException("unit can not be null");
		}
		if (this.unit != null) {
			if (this.unit == unit) {
				// ok, nothing to do
			} else {
				throw new LicenseException("license tampering");
			}
		} else {
			this.unit = unit;
		}
	}

	/**
	 * Set the value
	 * 
	 * @param value
	 *            The value to set.
	 */
	public void setValue(int value) {
		if (this.value != 0) {
			if (this.value == value) {
				// ok, nothing to do
			} else {
				throw new LicenseException("license tampering");
			}
		} else {
			this.value = value;
		}
	}

	/**
	 * Set both the value and the unit
	 * 
	 * @param value
	 *            The value to set.
	 */
	public void setValueUnit(int value, LicensePropertyUnit unit) {
		setValue(value);
		setUnit(unit);
	}

}
