package de.obvara.rsig.backend.common;

/**
 * A constants class defining miscellaneous values relevant for the service.
 */
public final class RSIG {

	/**
	 * The scope name for credential access.
	 */
	public static final String SCOPE_CREDENTIAL = "credential";

	/**
	 * The scope name for service access.
	 */
	public static final String SCOPE_SERVICE = "service";

	/**
	 * This class only holds constants and is never instantiated.
	 */
	private RSIG() {}
}
