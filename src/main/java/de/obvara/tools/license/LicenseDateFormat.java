package de.obvara.tools.license;

import java.text.SimpleDateFormat;

/**
 * The date format of license files: "yyyy-MM-dd", not lenient.
 */
public class LicenseDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public LicenseDateFormat() {
		super("yyyy-MM-dd"); //$NON-NLS-1$
		setLenient(false);
	}
}
