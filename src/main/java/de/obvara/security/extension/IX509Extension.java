package de.obvara.security.extension;

/**
 * A certificate extension.
 */
public interface IX509Extension {

	public String getOid();

	/**
	 * The DER encoding of the extension value.
	 */
	public byte[] getValue();

	public boolean isCritical();
}
