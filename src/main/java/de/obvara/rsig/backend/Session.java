package de.obvara.rsig.backend;

import de.obvara.rsig.backend.core.model.BEUser;

/**
 * A base interface for an individual session, be it responsible for some user
 * or an application client.
 * 
 */
public interface Session extends IRequestContext {

	/**
	 * As an IRequestContext, a session also supplies per-request properties through getProperties.
	 */
	String getAccountId();

	String getClientId();

	String getCorrelationId();

	String getId();

	BEUser getUser();

	boolean isUserSpecific();

}
