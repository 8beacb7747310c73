package de.obvara.tools.license;

/**
 * Adds tagging ability to an object that is potentially instrumented with an
 * authorization mechanism.
 * 
 */
public interface ILicensable {
	/**
	 * Return if the the object is authorized to be used.
	 * 
	 * @return Whether the object is authorized to be used based on the current
	 *         active license.
	 */
	public boolean isLicensed();

}
